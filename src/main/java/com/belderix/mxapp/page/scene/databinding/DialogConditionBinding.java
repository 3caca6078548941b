/*
 * Gives typed access to dialog_condition: a title, a ConditionProgress, an rvActions RecyclerView,
 * cancel and confirm TextViews, and a plain View named middleLine. bind hands the root to the
 * constructor, which resolves each field with findViewById and checks none of them.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.page.scene.widget.ConditionProgress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.dialog_condition: a condition value and comparison. */
public final class DialogConditionBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TextView title;
  @NonNull public final ConditionProgress layoutConditionProgress;
  @NonNull public final RecyclerView rvActions;
  @NonNull public final TextView cancel;
  @NonNull public final View middleLine;
  @NonNull public final TextView confirm;

  /**
   * An ID absent from the layout leaves its field null here instead of throwing. The generic
   * findViewById result is cast to each field's type on assignment, so a view of another class
   * with a matching ID fails with ClassCastException.
   */
  private DialogConditionBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    title = root.findViewById(R.id.title);
    layoutConditionProgress = root.findViewById(R.id.layout_condition_progress);
    rvActions = root.findViewById(R.id.rv_actions);
    cancel = root.findViewById(R.id.cancel);
    middleLine = root.findViewById(R.id.middle_line);
    confirm = root.findViewById(R.id.confirm);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static DialogConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation gives bind the layout root. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConditionBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new DialogConditionBinding((LinearLayout) rootView);
  }
}
