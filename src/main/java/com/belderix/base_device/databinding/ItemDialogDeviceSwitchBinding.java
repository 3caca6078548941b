/*
 * Binds one entry of the device switch dialog's list: a switch image and its name inside a
 * LinearLayout root. inflate creates item_dialog_device_switch, and bind picks out both children,
 * failing with the first missing id.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;

public final class ItemDialogDeviceSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both public fields are final and set once in the constructor, so a binding always points at
   * the views of the tree it was built from.
   */
  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final TextView switchName;

  private ItemDialogDeviceSwitchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSwitch,
      @NonNull TextView switchName) {
    this.rootView = rootView;
    this.ivSwitch = ivSwitch;
    this.switchName = switchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If parent is null and attachToParent is true, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_dialog_device_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogDeviceSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.switch_name;
      // switchName is looked up only after ivSwitch is found; a break skips it.
      TextView switchName = ViewBindings.findChildViewById(rootView, id);
      if (switchName == null) {
        break missingId;
      }

      return new ItemDialogDeviceSwitchBinding((LinearLayout) rootView, ivSwitch, switchName);
    }
    // getResourceName turns the int id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
