/*
 * Maps the root LinearLayout of dialog_timer, its confirm TextView and its hour and minute
 * NumberPickers to fields. The inflate overloads inflate the layout and pass the root to bind.
 * bind finds confirm, hour and minute in that order and returns a binding only when all three
 * exist. Otherwise it throws a NullPointerException naming the first id not found.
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
 * Views of R.layout.dialog_timer: the hour and minute of a timer and a confirm row.
 */
public final class DialogTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final NumberPicker hour;

  @NonNull
  public final NumberPicker minute;

  private DialogTimerBinding(@NonNull LinearLayout rootView, @NonNull TextView confirm,
      @NonNull NumberPicker hour, @NonNull NumberPicker minute) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.hour = hour;
    this.minute = minute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, not parent, so bind receives the
    // view it casts; parent still gives layout params.
    View root = inflater.inflate(R.layout.dialog_timer, parent, false);
    // When attachToParent is true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimerBinding bind(@NonNull View rootView) {
    // Each lookup first records its id here. If hour is found but minute is not, the break leaves
    // R.id.minute for the message.
    int id;
    missingId: {
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.hour;
      NumberPicker hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.minute;
      NumberPicker minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      // Built only once all three views resolve; the cast throws ClassCastException for a root
      // that is not a LinearLayout.
      return new DialogTimerBinding((LinearLayout) rootView, confirm, hour, minute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
