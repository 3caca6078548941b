/*
 * Binds the dialog_member_role_switch layout and exposes two ImageViews and three inner
 * ConstraintLayouts: admin, user and one whose id is rootView. The outer root is kept separately
 * as rootLayout and returned by getRoot. The inflate overloads inflate the layout and pass the
 * root to bind, which resolves each child in order and throws a NullPointerException naming the
 * first missing id.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.R;

public final class DialogMemberRoleSwitchBinding implements ViewBinding {
  /**
   * The outer root. Its name avoids a clash with the public rootView field, which holds a child.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout admin;

  @NonNull
  public final ImageView ivAdminSelect;

  @NonNull
  public final ImageView ivUserSelect;

  /**
   * The child under the rootView id, a separate object from getRoot's result.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout user;

  private DialogMemberRoleSwitchBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout admin, @NonNull ImageView ivAdminSelect,
      @NonNull ImageView ivUserSelect, @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout user) {
    this.rootLayout = rootLayout;
    this.admin = admin;
    this.ivAdminSelect = ivAdminSelect;
    this.ivUserSelect = ivUserSelect;
    this.rootView = rootView;
    this.user = user;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogMemberRoleSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMemberRoleSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used only for layout params. A true attachToParent requires
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_member_role_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMemberRoleSwitchBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // The order is admin, iv_admin_select, iv_user_select, rootView, user, and id is set before
    // each search. If iv_user_select and user are both absent, the break happens at iv_user_select
    // and the message names it, never user.
    missingId: {
      id = R.id.admin;
      ConstraintLayout admin = ViewBindings.findChildViewById(rootView, id);
      if (admin == null) {
        break missingId;
      }

      id = R.id.iv_admin_select;
      ImageView ivAdminSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAdminSelect == null) {
        break missingId;
      }

      id = R.id.iv_user_select;
      ImageView ivUserSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivUserSelect == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The parameter already uses the name rootView, so the child found under the rootView id is
      // held in rootView_.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.user;
      ConstraintLayout user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The outer view is cast into the rootLayout slot, and rootView_ fills the fifth argument,
      // the public rootView field.
      return new DialogMemberRoleSwitchBinding((ConstraintLayout) rootView, admin, ivAdminSelect,
          ivUserSelect, rootView_, user);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
