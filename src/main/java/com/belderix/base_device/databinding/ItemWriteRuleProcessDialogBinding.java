/*
 * Binds one row of the write-rule progress list: a device image and name, a description, a state
 * image and a save-failed text under a RelativeLayout root. inflate produces
 * item_write_rule_process_dialog and hands the root to bind, which looks up all five children in
 * order and returns a binding only if each is found. Missing children surface as a
 * NullPointerException naming the first absent id, not as null fields later.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;

public final class ItemWriteRuleProcessDialogBinding implements ViewBinding {
  /**
   * Private so only getRoot exposes the root, while the child views are public fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView saveFailed;

  private ItemWriteRuleProcessDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView desc, @NonNull ImageView deviceImage, @NonNull TextView deviceName,
      @NonNull ImageView ivState, @NonNull TextView saveFailed) {
    this.rootView = rootView;
    this.desc = desc;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.ivState = ivState;
    this.saveFailed = saveFailed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the root takes layout params from it even though it is not attached
    // yet.
    View root = inflater.inflate(R.layout.item_write_rule_process_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWriteRuleProcessDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      id = R.id.iv_state;
      // ivState and saveFailed are both required, so a layout variant without either fails
      // binding.
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.save_failed;
      TextView saveFailed = ViewBindings.findChildViewById(rootView, id);
      if (saveFailed == null) {
        break missingId;
      }

      return new ItemWriteRuleProcessDialogBinding((RelativeLayout) rootView, desc, deviceImage,
          deviceName, ivState, saveFailed);
    }
    // Example: a row whose layout lacks save_failed gets past the first four checks, then breaks
    // with id set to R.id.save_failed, and the message names save_failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
