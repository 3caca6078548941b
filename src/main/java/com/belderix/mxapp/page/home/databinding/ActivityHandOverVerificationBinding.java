/*
 * Gives typed access to the hand-over verification layout: a description text, the code input and
 * the confirm button. inflate builds the tree and delegates to bind. bind finds the three views
 * under the root in that order and fails with the name of the first one it cannot find.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.page.home.R;

/**
 * Binds activity_hand_over_verification: who the home goes to, the code field and Confirm.
 */
public final class ActivityHandOverVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final ShapeableButton btnConfirm;

  private ActivityHandOverVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDesc, @NonNull EditText etCode, @NonNull ShapeableButton btnConfirm) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.etCode = etCode;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHandOverVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHandOverVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means the returned root is the layout's own root view,
    // not the parent. addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_hand_over_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHandOverVerificationBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the constructor call while id still holds the lookup
    // that failed. For example, when the description exists but no code field does, id is et_code.
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      ShapeableButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element has to be one or a
      // ClassCastException follows.
      return new ActivityHandOverVerificationBinding((LinearLayout) rootView, tvDesc, etCode,
          btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
