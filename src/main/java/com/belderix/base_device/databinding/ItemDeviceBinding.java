/*
 * Binds one device list row: an icon, edit and select images, and name, room and status texts
 * under a ConstraintLayout root. inflate is the usual entry, with parent passed so the row gets
 * that container's layout params, while bind can also wrap a row view that already exists. bind
 * resolves all six ids on every call and keeps no state between calls, so each binding holds only
 * the views of the row it was given.
 */
package com.belderix.base_device.databinding;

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

import com.belderix.base_device.R;

public final class ItemDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvRoom;

  @NonNull
  public final TextView tvStatus;

  private ItemDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDeviceIcon,
      @NonNull ImageView ivEdit, @NonNull ImageView ivSelect, @NonNull TextView tvDeviceName,
      @NonNull TextView tvRoom, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivEdit = ivEdit;
    this.ivSelect = ivSelect;
    this.tvDeviceName = tvDeviceName;
    this.tvRoom = tvRoom;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container; the three-argument form
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in a fixed order, icon first and status last; that order decides which id
      // the error names when several are missing.
      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_room;
      TextView tvRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvRoom == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every field of the binding is non-null.
      return new ItemDeviceBinding((ConstraintLayout) rootView, ivDeviceIcon, ivEdit, ivSelect,
          tvDeviceName, tvRoom, tvStatus);
    }
    // Example: with tv_room and tv_status both absent, the block breaks at tv_room and the message
    // names only tv_room.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
