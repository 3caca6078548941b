/*
 * Binds the modify-password layout and exposes four child views as typed final fields. Both
 * inflate methods build the tree and delegate to bind. bind looks up each child by id and fails
 * fast with the first missing one, and the private constructor stores the results.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivityModifyPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ShapeableButton sendVerificationCode;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final EditText username;

  /**
   * Only bind calls this constructor, so every argument has already been checked for null.
   */
  private ActivityModifyPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull ShapeableButton sendVerificationCode, @NonNull TopBarView toolbar,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.desc = desc;
    this.sendVerificationCode = sendVerificationCode;
    this.toolbar = toolbar;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when a parent is given; the parent only shapes the root's layout
    // parameters until addView below.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is overwritten before each lookup, so after a break it holds the id of the view that was
    // absent; if toolbar is missing, desc and send_verification_code were found and the message
    // names toolbar.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.send_verification_code;
      // A view of a different class under this id makes this assignment throw ClassCastException,
      // because the generic return type is checked here.
      ShapeableButton sendVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (sendVerificationCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws, but only after all four children
      // were found.
      return new ActivityModifyPasswordBinding((ConstraintLayout) rootView, desc,
          sendVerificationCode, toolbar, username);
    }
    // Builds the message from the resource name of the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
