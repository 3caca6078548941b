/*
 * Binds activity_join_home_by_invite_code to five typed views, including a VerificationEditText
 * and a ShapeableButton. The static inflate methods produce the view tree and call bind. bind
 * checks desc, the verification field, iv, join and toolbar in that order and throws on the first
 * one that is absent. Success requires a ConstraintLayout root.
 */
package com.belderix.mxapp.page.share.databinding;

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
import com.belderix.mxapp.page.share.R;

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

  /**
   * Stores views that bind has already checked; the constructor does no checking of its own.
   */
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJoinHomeByInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's layout params; attaching waits for the explicit
    // addView, so the return value is always the layout root.
    View root = inflater.inflate(R.layout.activity_join_home_by_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJoinHomeByInviteCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so when a lookup returns null and the block is left, id
    // names exactly that view; the five lookups stop at the first failure.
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
      // findChildViewById is generic, so the view is cast to TopBarView at this assignment. A view
      // of another type under this id throws ClassCastException instead of breaking out.
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityJoinHomeByInviteCodeBinding((ConstraintLayout) rootView, desc,
          etVerificationCode, iv, join, toolbar);
    }
    // The message is the fixed prefix joined with the resource name of the view that failed, for
    // example the name of desc when desc is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
