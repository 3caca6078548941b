/*
 * Binds the QR code layout to typed references for its ConstraintLayout root and seven child
 * views: two ImageViews, a ConstraintLayout toolbar and four TextViews. Both inflate methods
 * create the view tree and pass it to bind. bind finds each child by id in a fixed order and calls
 * the private constructor only after every lookup succeeds, so a returned binding has all fields
 * non-null. A missing view makes bind throw an exception naming it.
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

import com.belderix.page.share.R;

public final class ActivityQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvExpireDesc;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvTitle;

  private ActivityQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivQrcode, @NonNull ConstraintLayout toolbar, @NonNull TextView tvDesc,
      @NonNull TextView tvExpireDesc, @NonNull TextView tvRefresh, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivQrcode = ivQrcode;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
    this.tvExpireDesc = tvExpireDesc;
    this.tvRefresh = tvRefresh;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, so the root's layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only informs the root's layout parameters during inflation. Attaching
    // happens below on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every break skips the remaining lookups and the return, ending at the throw after the block.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_expire_desc;
      TextView tvExpireDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDesc == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // ClassCastException results here if the layout's root is not a ConstraintLayout, even after
      // all seven lookups passed.
      return new ActivityQrcodeBinding((ConstraintLayout) rootView, ivBack, ivQrcode, toolbar,
          tvDesc, tvExpireDesc, tvRefresh, tvTitle);
    }
    // Example: with tv_expire_desc missing, the lookups stop there, tv_refresh and tv_title are
    // never searched, and the message names tv_expire_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
