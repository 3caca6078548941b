/*
 * Binds the item_smarthome_edit_device layout to its ConstraintLayout root and six children: an
 * icon, name and room text views, and add, edit and remove images. Each inflate path ends in bind.
 * bind looks the children up in a fixed order and calls the private constructor only when all are
 * found. It throws on the first missing ID, so a binding never exists with a partial set of views.
 */
package com.belderix.page.smarthome.databinding;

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

import com.belderix.page.smarthome.R;

public final class ItemSmarthomeEditDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  /**
   * ivAdd, ivEdit and ivRemove are all typed as ImageView, so any ImageView subclass under these
   * IDs passes the cast in bind.
   */
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView roomName;

  private ItemSmarthomeEditDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceName, @NonNull ImageView ivAdd,
      @NonNull ImageView ivEdit, @NonNull ImageView ivRemove, @NonNull TextView roomName) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.ivAdd = ivAdd;
    this.ivEdit = ivEdit;
    this.ivRemove = ivRemove;
    this.roomName = roomName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmarthomeEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, attaching is impossible, so this overload always returns an unattached
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmarthomeEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false supplies layout params while inflate still returns
    // the layout's own root.
    View root = inflater.inflate(R.layout.item_smarthome_edit_device, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmarthomeEditDeviceBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is device_icon, device_name, iv_add, iv_edit, iv_remove, room_name. For
    // example, if iv_edit and room_name are both missing, id is R.id.iv_edit when the block is
    // left, and only that ID is reported.
    missingId: {
      id = R.id.device_icon;
      // The found view is cast to ImageView on assignment, so a mismatched class throws
      // ClassCastException.
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.room_name;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      // All six children are non-null here, and the root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new ItemSmarthomeEditDeviceBinding((ConstraintLayout) rootView, deviceIcon, deviceName,
          ivAdd, ivEdit, ivRemove, roomName);
    }
    // getResourceName renders id as package:id/name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
