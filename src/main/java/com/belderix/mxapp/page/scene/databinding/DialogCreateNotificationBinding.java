/*
 * Maps the root LinearLayout of dialog_create_notification and its confirm TextView and message
 * EditText to fields. Each inflate overload inflates the layout and passes the root to bind. bind
 * looks up confirm, then message, and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.belderix.mxapp.page.scene.databinding;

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

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_create_notification: the text of a notification action and its confirm
 * row.
 */
public final class DialogCreateNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final EditText message;

  private DialogCreateNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView confirm,
      @NonNull EditText message) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root, not the parent, which bind
    // must cast. The parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_create_notification, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateNotificationBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that failed: if
    // confirm is found but message is not, the exception carries the resource name of
    // R.id.message.
    int id;
    missingId: {
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.message;
      EditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout's root is not a LinearLayout.
      return new DialogCreateNotificationBinding((LinearLayout) rootView, confirm, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
