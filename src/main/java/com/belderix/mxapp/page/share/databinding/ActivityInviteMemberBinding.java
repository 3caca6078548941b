/*
 * Binds the activity_invite_member layout to thirteen typed fields. inflate creates the view tree
 * and hands its root to bind, which resolves each child by id in declaration order. The first
 * lookup that returns null ends the search, and its id goes into the exception message. Otherwise
 * the root, cast to ConstraintLayout, and all thirteen views go to the private constructor.
 * Callers read the public final fields directly and use getRoot for the view to attach.
 */
package com.belderix.mxapp.page.share.databinding;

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
import com.belderix.mxapp.page.share.R;

public final class ActivityInviteMemberBinding implements ViewBinding {
  /**
   * Private and final; getRoot is the only way out, and it returns the same instance on every
   * call.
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
   * Only bind calls this, and only once each of the thirteen lookups has returned a view, so no
   * field is ever null.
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
    // Inflates with no parent; the caller then attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attach is false, so the root's layout attributes become
    // params of the parent's type; attaching is done separately by addView.
    View root = inflater.inflate(R.layout.activity_invite_member, parent, false);
    // A true flag with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup jumps past the return to the code after this block, with id set to that
    // lookup's id. Later lookups never run, so with account and toolbar both absent the message
    // names account only.
    missingId: {
      id = R.id.account;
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

      // R.id.toolbar comes from this module's R class and can appear in other layouts too; the
      // lookup searches only under rootView, so it finds this layout's toolbar.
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

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityInviteMemberBinding((ConstraintLayout) rootView, account, btnInvite,
          clAccount, codeInvite, faceToFaceInvite, ivAccountIcon, ivCodeInviteIcon,
          ivFaceToFaceInviteIcon, llWaitAgree, rvShareInProgress, selectRegionCode, toolbar,
          tvSelectedRegion);
    }
    // Runs only after a break. getResourceName converts the numeric id to its package:type/name
    // form, so the exception names the missing view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
