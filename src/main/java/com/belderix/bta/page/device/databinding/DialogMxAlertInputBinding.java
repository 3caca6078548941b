/*
 * View binding whose root is the layout's single EditText: inflate builds the view and bind casts
 * it, so the layout root must be an EditText.
 */
package com.belderix.bta.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.bta.page.device.R;

/**
 * Binding for R.layout.dialog_mx_alert_input, the input field of an input MxAlertDialog.
 */
public final class DialogMxAlertInputBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  private DialogMxAlertInputBinding(@NonNull EditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMxAlertInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMxAlertInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attachToParent alone decides whether it is added; passing true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mx_alert_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMxAlertInputBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull does not stop Java callers from passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an EditText.
    return new DialogMxAlertInputBinding((EditText) rootView);
  }
}
