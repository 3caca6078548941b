/*
 * Maps the root LinearLayout of dialog_power_with_card_delay_execute, its confirm TextView and its
 * seconds NumberPicker to fields. The inflate overloads inflate the layout and pass the root to
 * bind. bind finds confirm, then seconds, and returns a binding only when both exist. A missing
 * view raises a NullPointerException with the resource name of that id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_power_with_card_delay_execute: the delay in seconds and its confirm
 * row.
 */
public final class DialogPowerWithCardDelayExecuteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final NumberPicker seconds;

  private DialogPowerWithCardDelayExecuteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirm, @NonNull NumberPicker seconds) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.seconds = seconds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPowerWithCardDelayExecuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPowerWithCardDelayExecuteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate return the layout's own root, which bind needs; parent is
    // only used for layout params at this step.
    View root = inflater.inflate(R.layout.dialog_power_with_card_delay_execute, parent, false);
    // Attaching is done separately; parent must be non-null when attachToParent is true, else
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPowerWithCardDelayExecuteBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so on a break it is the id that failed; a layout
    // lacking seconds yields the name of R.id.seconds.
    int id;
    missingId: {
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.seconds;
      NumberPicker seconds = ViewBindings.findChildViewById(rootView, id);
      if (seconds == null) {
        break missingId;
      }

      // The cast succeeds only for a LinearLayout root; otherwise ClassCastException is thrown.
      return new DialogPowerWithCardDelayExecuteBinding((LinearLayout) rootView, confirm, seconds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
