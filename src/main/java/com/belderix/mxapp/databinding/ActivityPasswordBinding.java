/*
 * Binds the password-entry layout, giving typed access to six child views, one of them a nested
 * ConstraintLayout. inflate builds the tree and passes it to bind. bind resolves each child in
 * order, throwing on the first one absent, then calls the private constructor, whose fields never
 * change afterwards.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivityPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found by id below the root, distinct from rootView, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clInputPwd;

  @NonNull
  public final TextView desc;

  @NonNull
  public final EditText loginPwd;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final ImageView pwdHide;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Reachable only from bind, so all seven references are guaranteed non-null when stored.
   */
  private ActivityPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clInputPwd, @NonNull TextView desc, @NonNull EditText loginPwd,
      @NonNull ShapeableButton next, @NonNull ImageView pwdHide, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.clInputPwd = clInputPwd;
    this.desc = desc;
    this.loginPwd = loginPwd;
    this.next = next;
    this.pwdHide = pwdHide;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters from the layout file are not applied to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is done by addView below, which throws if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.activity_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Every lookup first records its id in id, so a break leaves id pointing at the missing view;
    // with login_pwd absent, cl_input_pwd and desc are found and the message names login_pwd.
    missingId: {
      id = R.id.cl_input_pwd;
      // The generic lookup result is checked against ConstraintLayout here, so a different view
      // class under this id throws ClassCastException.
      ConstraintLayout clInputPwd = ViewBindings.findChildViewById(rootView, id);
      if (clInputPwd == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.login_pwd;
      EditText loginPwd = ViewBindings.findChildViewById(rootView, id);
      if (loginPwd == null) {
        break missingId;
      }

      id = R.id.next;
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pwd_hide;
      ImageView pwdHide = ViewBindings.findChildViewById(rootView, id);
      if (pwdHide == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; a root that is not a ConstraintLayout makes this
      // cast throw.
      return new ActivityPasswordBinding((ConstraintLayout) rootView, clInputPwd, desc, loginPwd,
          next, pwdHide, toolbar);
    }
    // Looks up the resource name of the id that failed so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
