/*
 * Wraps the item_write_rule_process_dialog layout, whose root is a ConstraintLayout, exposing
 * three TextViews and three ImageViews as public final fields. The layout is produced by inflate
 * or supplied by the caller, and bind resolves each child by id in a set order. bind returns a
 * binding only when all six children are present. When one is missing, it throws a
 * NullPointerException naming the first missing id, so no field of a returned binding is null.
 */
package com.belderix.mxapp.base.device.databinding;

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

import com.belderix.mxapp.base.device.R;

public final class ItemWriteRuleProcessDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView ivFailed;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView tvFailed;

  /**
   * Private, so a binding can be obtained only through inflate or bind, which check every view
   * first.
   */
  private ItemWriteRuleProcessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desc, @NonNull ImageView deviceImage, @NonNull TextView deviceName,
      @NonNull ImageView ivFailed, @NonNull ImageView ivState, @NonNull TextView tvFailed) {
    this.rootView = rootView;
    this.desc = desc;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.ivFailed = ivFailed;
    this.ivState = ivState;
    this.tvFailed = tvFailed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach; the root is inflated detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false; when attachToParent is true, the root is added with
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_write_rule_process_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run desc, device_image, device_name, iv_failed, iv_state, tv_failed, and each one
    // stores its id first; e.g. with iv_failed and tv_failed both absent, the break happens at
    // iv_failed and id names it.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.iv_failed;
      ImageView ivFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivFailed == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.tv_failed;
      TextView tvFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvFailed == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated or passed root is not a ConstraintLayout.
      return new ItemWriteRuleProcessDialogBinding((ConstraintLayout) rootView, desc, deviceImage,
          deviceName, ivFailed, ivState, tvFailed);
    }
    // Only a break reaches here; the id's resource name, in package:id/name form, is appended to
    // the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
