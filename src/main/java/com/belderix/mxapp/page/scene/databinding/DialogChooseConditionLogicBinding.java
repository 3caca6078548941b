/*
 * Binds dialog_choose_condition_logic, a LinearLayout root with logicAnd and logicOr TextViews.
 * inflate builds the tree detached and passes the root to bind. bind looks up both children in a
 * labeled block and throws NullPointerException naming the first missing ID, so a returned binding
 * always holds both views.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_choose_condition_logic: all conditions or any condition.
 */
public final class DialogChooseConditionLogicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logicAnd;

  @NonNull
  public final TextView logicOr;

  private DialogChooseConditionLogicBinding(@NonNull LinearLayout rootView,
      @NonNull TextView logicAnd, @NonNull TextView logicOr) {
    this.rootView = rootView;
    this.logicAnd = logicAnd;
    this.logicOr = logicOr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseConditionLogicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseConditionLogicBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached so the returned View is the layout root. addView needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_condition_logic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseConditionLogicBinding bind(@NonNull View rootView) {
    // id records the lookup in progress. If logicAnd is found and logicOr is not, the break leaves
    // id at R.id.logic_or and the message names that view.
    int id;
    missingId: {
      id = R.id.logic_and;
      TextView logicAnd = ViewBindings.findChildViewById(rootView, id);
      if (logicAnd == null) {
        break missingId;
      }

      id = R.id.logic_or;
      TextView logicOr = ViewBindings.findChildViewById(rootView, id);
      if (logicOr == null) {
        break missingId;
      }

      return new DialogChooseConditionLogicBinding((LinearLayout) rootView, logicAnd, logicOr);
    }
    // Only reached through a break, since the block ends in a return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
