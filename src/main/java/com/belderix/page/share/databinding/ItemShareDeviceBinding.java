/*
 * Binds item_share_device and exposes nine views: the ConstraintLayouts cl_mine and cl_share, the
 * ImageViews iv_select_state, mine_icon, right_arrow and share_icon, and the TextViews
 * mine_device_name, share_device_desc and share_device_name. bind resolves these children in a
 * fixed alphabetical order and stops at the first one it cannot find, so the id named in the
 * exception depends on that order. An instance exists only after all nine lookups succeed.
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

/**
 * The nine public fields are final and set once in the private constructor; nothing in this class
 * reassigns or clears them.
 */
public final class ItemShareDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cl_mine and cl_share are both required, so bind fails if either id is absent from the inflated
   * tree, whatever its visibility.
   */
  @NonNull
  public final ConstraintLayout clMine;

  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ImageView ivSelectState;

  @NonNull
  public final TextView mineDeviceName;

  @NonNull
  public final ImageView mineIcon;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView shareDeviceDesc;

  @NonNull
  public final TextView shareDeviceName;

  @NonNull
  public final ImageView shareIcon;

  private ItemShareDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMine, @NonNull ConstraintLayout clShare,
      @NonNull ImageView ivSelectState, @NonNull TextView mineDeviceName,
      @NonNull ImageView mineIcon, @NonNull ImageView rightArrow,
      @NonNull TextView shareDeviceDesc, @NonNull TextView shareDeviceName,
      @NonNull ImageView shareIcon) {
    this.rootView = rootView;
    this.clMine = clMine;
    this.clShare = clShare;
    this.ivSelectState = ivSelectState;
    this.mineDeviceName = mineDeviceName;
    this.mineIcon = mineIcon;
    this.rightArrow = rightArrow;
    this.shareDeviceDesc = shareDeviceDesc;
    this.shareDeviceName = shareDeviceName;
    this.shareIcon = shareIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, because the inflater is always
    // told not to attach. When attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_share_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so after a break, id holds the failing one.
    // Example: if only share_device_desc is missing, the first six lookups succeed, the seventh
    // sets id to R.id.share_device_desc and breaks, and the message ends with
    // id/share_device_desc.
    missingId: {
      id = R.id.cl_mine;
      ConstraintLayout clMine = ViewBindings.findChildViewById(rootView, id);
      if (clMine == null) {
        break missingId;
      }

      id = R.id.cl_share;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.iv_select_state;
      ImageView ivSelectState = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectState == null) {
        break missingId;
      }

      id = R.id.mine_device_name;
      TextView mineDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (mineDeviceName == null) {
        break missingId;
      }

      id = R.id.mine_icon;
      ImageView mineIcon = ViewBindings.findChildViewById(rootView, id);
      if (mineIcon == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.share_device_desc;
      TextView shareDeviceDesc = ViewBindings.findChildViewById(rootView, id);
      if (shareDeviceDesc == null) {
        break missingId;
      }

      id = R.id.share_device_name;
      TextView shareDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (shareDeviceName == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ItemShareDeviceBinding((ConstraintLayout) rootView, clMine, clShare, ivSelectState,
          mineDeviceName, mineIcon, rightArrow, shareDeviceDesc, shareDeviceName, shareIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
