/*
 * Binds the invite-member screen's layout to typed, final view fields so callers reach each widget
 * directly instead of searching the tree. inflate builds the tree from the layout resource and
 * hands its root to bind. bind looks up fifteen required child views by id in a fixed order and
 * passes them, with the root, to the private constructor. If any child is absent, bind throws a
 * NullPointerException naming that id, so a partly filled binding is never returned. Fields are
 * set once, so an instance refers to the same views for its whole life.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.belderix.mxapp.page.home.R;

public final class ActivityInviteMemberBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so a view of any class carrying this id passes the lookup in bind.
   */
  @NonNull
  public final View accountBg;

  @NonNull
  public final FrameLayout accountType;

  @NonNull
  public final ShapeableButton btnInvite;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final ShapeableConstraintLayout codeInvite;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final ShapeableConstraintLayout faceToFaceInvite;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final ImageView ivCodeInviteIcon;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivFaceToFaceInviteIcon;

  @NonNull
  public final LinearLayout llWaitAgree;

  @NonNull
  public final RecyclerView rvShareInProgress;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvSelectedRegion;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores them.
   */
  private ActivityInviteMemberBinding(@NonNull ConstraintLayout rootView, @NonNull View accountBg,
      @NonNull FrameLayout accountType, @NonNull ShapeableButton btnInvite,
      @NonNull ImageView clearText, @NonNull ShapeableConstraintLayout codeInvite,
      @NonNull EditText etAccount, @NonNull ShapeableConstraintLayout faceToFaceInvite,
      @NonNull ImageView ivAccountIcon, @NonNull ImageView ivCodeInviteIcon,
      @NonNull ImageView ivEmail, @NonNull ImageView ivFaceToFaceInviteIcon,
      @NonNull LinearLayout llWaitAgree, @NonNull RecyclerView rvShareInProgress,
      @NonNull TopBarView toolbar, @NonNull TextView tvSelectedRegion) {
    this.rootView = rootView;
    this.accountBg = accountBg;
    this.accountType = accountType;
    this.btnInvite = btnInvite;
    this.clearText = clearText;
    this.codeInvite = codeInvite;
    this.etAccount = etAccount;
    this.faceToFaceInvite = faceToFaceInvite;
    this.ivAccountIcon = ivAccountIcon;
    this.ivCodeInviteIcon = ivCodeInviteIcon;
    this.ivEmail = ivEmail;
    this.ivFaceToFaceInviteIcon = ivFaceToFaceInviteIcon;
    this.llWaitAgree = llWaitAgree;
    this.rvShareInProgress = rvShareInProgress;
    this.toolbar = toolbar;
    this.tvSelectedRegion = tvSelectedRegion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout params for the root; use the
   * three-argument form when the target ViewGroup is known.
   */
  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create fitting layout params for the root, while false
    // keeps the root detached so it is added only on request; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_invite_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so when a lookup returns null and the break leaves this
    // block, id still holds the missing view's id; if several views are absent, only the first one
    // in this order is reported.
    missingId: {
      id = R.id.account_bg;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches, which each check below relies on.
      View accountBg = ViewBindings.findChildViewById(rootView, id);
      if (accountBg == null) {
        break missingId;
      }

      id = R.id.account_type;
      FrameLayout accountType = ViewBindings.findChildViewById(rootView, id);
      if (accountType == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      ShapeableButton btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.code_invite;
      ShapeableConstraintLayout codeInvite = ViewBindings.findChildViewById(rootView, id);
      if (codeInvite == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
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

      id = R.id.iv_email;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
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

      // Reached only when all fifteen lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityInviteMemberBinding((ConstraintLayout) rootView, accountBg, accountType,
          btnInvite, clearText, codeInvite, etAccount, faceToFaceInvite, ivAccountIcon,
          ivCodeInviteIcon, ivEmail, ivFaceToFaceInviteIcon, llWaitAgree, rvShareInProgress,
          toolbar, tvSelectedRegion);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name,
    // for example one ending in id/btn_invite when that button is absent, so the message points at
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
