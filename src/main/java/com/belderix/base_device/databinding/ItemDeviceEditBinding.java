/*
 * Binds the edit-mode device row, a ShapeableConstraintLayout root with an icon, a select image,
 * and name and room texts. inflate builds item_device_edit and passes the root to bind, which
 * needs all four children and throws on the first one missing.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;
import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;

public final class ItemDeviceEditBinding implements ViewBinding {
  /**
   * Declared as ShapeableConstraintLayout, so getRoot returns that type without a cast by the
   * caller.
   */
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvRoom;

  private ItemDeviceEditBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView ivDeviceIcon, @NonNull ImageView ivSelect,
      @NonNull TextView tvDeviceName, @NonNull TextView tvRoom) {
    this.rootView = rootView;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivSelect = ivSelect;
    this.tvDeviceName = tvDeviceName;
    this.tvRoom = tvRoom;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes the inflater build layout params for the root
    // without adding it; the add is done explicitly below only when asked.
    View root = inflater.inflate(R.layout.item_device_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      // iv_select comes right after the icon here; this row has no iv_edit, unlike
      // ItemDeviceBinding.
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

      // Throws ClassCastException if the layout root is not a ShapeableConstraintLayout.
      return new ItemDeviceEditBinding((ShapeableConstraintLayout) rootView, ivDeviceIcon, ivSelect,
          tvDeviceName, tvRoom);
    }
    // Example: a tree with no tv_device_name stops there, so tv_room is never looked up and the
    // message names tv_device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
