/*
 * Gives a device-picking row typed access to its views. Each row carries both a room header group,
 * with a name and an all-select mark, and a device group, with an icon, a name and a select mark.
 * Which group shows, and what the marks display, is left to whoever binds the row. inflate and
 * bind follow the same path: build the tree, wrap the root, and resolve each child once.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.group.R;

/** Typed references for R.layout.item_group_list_dialog_style: a device row under its room header. */
public final class ItemGroupListDialogStyleBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout llRoom;
  @NonNull public final TextView tvRoomName;
  @NonNull public final ImageView ivRoomAllSelect;
  @NonNull public final LinearLayout llDevice;
  @NonNull public final ImageView icon;
  @NonNull public final TextView tvDeviceName;
  @NonNull public final ImageView ivDeviceSelect;

  /**
   * Both groups are looked up in the same row, so a single binding can serve a room header, a
   * device entry, or both at once.
   */
  private ItemGroupListDialogStyleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    llRoom = rootView.findViewById(R.id.ll_room);
    tvRoomName = rootView.findViewById(R.id.tv_room_name);
    ivRoomAllSelect = rootView.findViewById(R.id.iv_room_all_select);
    llDevice = rootView.findViewById(R.id.ll_device);
    icon = rootView.findViewById(R.id.icon);
    tvDeviceName = rootView.findViewById(R.id.tv_device_name);
    ivDeviceSelect = rootView.findViewById(R.id.iv_device_select);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupListDialogStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupListDialogStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a non-null parent is needed only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_list_dialog_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupListDialogStyleBinding bind(@NonNull View rootView) {
    // The cast fixes the row's root type as LinearLayout.
    return new ItemGroupListDialogStyleBinding((LinearLayout) rootView);
  }
}
