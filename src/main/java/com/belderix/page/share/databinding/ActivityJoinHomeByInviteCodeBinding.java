/*
 * Binds the invite-code join layout to typed references for its ConstraintLayout root and five
 * child views, among them a VerificationEditText, a ShapeableButton and a TopBarView. The inflate
 * methods build the tree and pass it to bind, which finds all five children by id before calling
 * the private constructor. A returned binding therefore has no null field, and a layout missing
 * any id makes bind throw.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.base.widget.VerificationEditText;
import com.belderix.page.share.R;

public final class ActivityJoinHomeByInviteCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final VerificationEditText etVerificationCode;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ShapeableButton join;

  @NonNull
  public final TopBarView toolbar;

  private ActivityJoinHomeByInviteCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desc, @NonNull VerificationEditText etVerificationCode,
      @NonNull ImageView iv, @NonNull ShapeableButton join, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.desc = desc;
    this.etVerificationCode = etVerificationCode;
    this.iv = iv;
    this.join = join;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJoinHomeByInviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout parameters stay
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinHomeByInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added explicitly below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_join_home_by_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinHomeByInviteCodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks straight to the throw after this block, skipping the lookups that
    // follow it.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      VerificationEditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.join;
      ShapeableButton join = ViewBindings.findChildViewById(rootView, id);
      if (join == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ActivityJoinHomeByInviteCodeBinding((ConstraintLayout) rootView, desc,
          etVerificationCode, iv, join, toolbar);
    }
    // Example: with et_verification_code absent, id holds R.id.et_verification_code, and
    // getResourceName turns it into the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
