/*
 * Binds the invite-member layout to typed references for its ConstraintLayout root and thirteen
 * child views, including an EditText, a ShapeableButton, two ShapeableConstraintLayouts, a
 * RecyclerView and a TopBarView. Callers get an instance either through inflate, which builds the
 * view tree and hands it to bind, or by calling bind on a root they already have. bind resolves
 * each child by id in a fixed order, and the private constructor runs only after all thirteen are
 * found, so no field of a returned binding is null. A missing id ends in an exception naming that
 * view rather than a partial binding.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.share.R;

public final class ActivityInviteMemberBinding implements ViewBinding {
  /**
   * Root of the layout, handed out by getRoot. It is stored separately because bind casts it
   * rather than finding it among the children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText account;

  @NonNull
  public final ShapeableButton btnInvite;

  @NonNull
  public final ConstraintLayout clAccount;

  @NonNull
  public final ShapeableConstraintLayout codeInvite;

  @NonNull
  public final ShapeableConstraintLayout faceToFaceInvite;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final ImageView ivCodeInviteIcon;

  @NonNull
  public final ImageView ivFaceToFaceInviteIcon;

  @NonNull
  public final LinearLayout llWaitAgree;

  @NonNull
  public final RecyclerView rvShareInProgress;

  @NonNull
  public final LinearLayout selectRegionCode;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvSelectedRegion;

  /**
   * Private, so every instance passes through bind's null checks before being built.
   */
  private ActivityInviteMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText account, @NonNull ShapeableButton btnInvite,
      @NonNull ConstraintLayout clAccount, @NonNull ShapeableConstraintLayout codeInvite,
      @NonNull ShapeableConstraintLayout faceToFaceInvite, @NonNull ImageView ivAccountIcon,
      @NonNull ImageView ivCodeInviteIcon, @NonNull ImageView ivFaceToFaceInviteIcon,
      @NonNull LinearLayout llWaitAgree, @NonNull RecyclerView rvShareInProgress,
      @NonNull LinearLayout selectRegionCode, @NonNull TopBarView toolbar,
      @NonNull TextView tvSelectedRegion) {
    this.rootView = rootView;
    this.account = account;
    this.btnInvite = btnInvite;
    this.clAccount = clAccount;
    this.codeInvite = codeInvite;
    this.faceToFaceInvite = faceToFaceInvite;
    this.ivAccountIcon = ivAccountIcon;
    this.ivCodeInviteIcon = ivCodeInviteIcon;
    this.ivFaceToFaceInviteIcon = ivFaceToFaceInviteIcon;
    this.llWaitAgree = llWaitAgree;
    this.rvShareInProgress = rvShareInProgress;
    this.selectRegionCode = selectRegionCode;
    this.toolbar = toolbar;
    this.tvSelectedRegion = tvSelectedRegion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, leaving the root's layout
    // parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only lets it resolve the root's layout
    // parameters. The explicit addView below does the attaching when asked, and it fails if the
    // parent is null.
    View root = inflater.inflate(R.layout.activity_invite_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteMemberBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break from any lookup skips the return and reaches the throw after the block. Lookups run
    // top to bottom, so of several missing views only the first in this order gets reported.
    missingId: {
      id = R.id.account;
      // findChildViewById returns null when no descendant of the root carries the id, which is
      // what each check below tests.
      EditText account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      ShapeableButton btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.cl_account;
      ConstraintLayout clAccount = ViewBindings.findChildViewById(rootView, id);
      if (clAccount == null) {
        break missingId;
      }

      id = R.id.code_invite;
      ShapeableConstraintLayout codeInvite = ViewBindings.findChildViewById(rootView, id);
      if (codeInvite == null) {
        break missingId;
      }

      id = R.id.face_to_face_invite;
      ShapeableConstraintLayout faceToFaceInvite = ViewBindings.findChildViewById(rootView, id);
      if (faceToFaceInvite == null) {
        break missingId;
      }

      id = R.id.iv_account_icon;
      ImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.iv_code_invite_icon;
      ImageView ivCodeInviteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCodeInviteIcon == null) {
        break missingId;
      }

      id = R.id.iv_face_to_face_invite_icon;
      ImageView ivFaceToFaceInviteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceToFaceInviteIcon == null) {
        break missingId;
      }

      id = R.id.ll_wait_agree;
      LinearLayout llWaitAgree = ViewBindings.findChildViewById(rootView, id);
      if (llWaitAgree == null) {
        break missingId;
      }

      id = R.id.rv_share_in_progress;
      RecyclerView rvShareInProgress = ViewBindings.findChildViewById(rootView, id);
      if (rvShareInProgress == null) {
        break missingId;
      }

      id = R.id.select_region_code;
      LinearLayout selectRegionCode = ViewBindings.findChildViewById(rootView, id);
      if (selectRegionCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_selected_region;
      TextView tvSelectedRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedRegion == null) {
        break missingId;
      }

      // Assumes the root is a ConstraintLayout; another root type throws ClassCastException here,
      // after every lookup has succeeded.
      return new ActivityInviteMemberBinding((ConstraintLayout) rootView, account, btnInvite,
          clAccount, codeInvite, faceToFaceInvite, ivAccountIcon, ivCodeInviteIcon,
          ivFaceToFaceInviteIcon, llWaitAgree, rvShareInProgress, selectRegionCode, toolbar,
          tvSelectedRegion);
    }
    // Example: if rv_share_in_progress and tv_selected_region are both missing, the block breaks
    // at rv_share_in_progress, the remaining lookups never run, and the message names
    // rv_share_in_progress by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
