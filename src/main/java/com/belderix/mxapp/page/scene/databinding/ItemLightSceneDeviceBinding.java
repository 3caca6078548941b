/*
 * Binds an item_light_scene_device row whose single layout holds two parts. One is a room header,
 * llRoom, with tvRoomName and ivRoomAllSelect; the other is a device line, llDevice, with icon,
 * name, status and ivDeviceSelect. Both parts come back from one bind, so code filling the row
 * reaches header and device views through the same binding; this class changes no visibility
 * itself. bind requires all eight children and throws on the first one missing, and both inflate
 * overloads end in bind.
 */
package com.belderix.mxapp.page.scene.databinding;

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
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_light_scene_device: one light under its room header. */
public final class ItemLightSceneDeviceBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout llRoom;
  @NonNull public final TextView tvRoomName;
  @NonNull public final ImageView ivRoomAllSelect;
  /**
   * Container of the device line, kept apart from llRoom, so either part can be addressed as a
   * whole.
   */
  @NonNull public final LinearLayout llDevice;
  @NonNull public final ImageView icon;
  @NonNull public final TextView tvDeviceName;
  @NonNull public final TextView tvDeviceStatus;
  @NonNull public final ImageView ivDeviceSelect;

  private ItemLightSceneDeviceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoom, @NonNull TextView tvRoomName, @NonNull ImageView ivRoomAllSelect, @NonNull LinearLayout llDevice, @NonNull ImageView icon, @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus, @NonNull ImageView ivDeviceSelect) {
    this.rootView = rootView;
    this.llRoom = llRoom;
    this.tvRoomName = tvRoomName;
    this.ivRoomAllSelect = ivRoomAllSelect;
    this.llDevice = llDevice;
    this.icon = icon;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
    this.ivDeviceSelect = ivDeviceSelect;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * With no parent and no attaching, the row comes back unattached and without container layout
   * params.
   */
  @NonNull public static ItemLightSceneDeviceBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemLightSceneDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The fixed false keeps the returned view the row root even when attachToParent is true.
    // Passing parent still gives the row its layout params.
    View root = inflater.inflate(R.layout.item_light_scene_device, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemLightSceneDeviceBinding bind(@NonNull View rootView) {
    // Header children are checked before device children. For example, a layout lacking both
    // tv_room_name and tv_device_status is reported as missing tv_room_name, since the checks stop
    // at the first null.
    LinearLayout llRoom = ViewBindings.findChildViewById(rootView, R.id.ll_room);
    if (llRoom == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_room));
    TextView tvRoomName = ViewBindings.findChildViewById(rootView, R.id.tv_room_name);
    if (tvRoomName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_room_name));
    ImageView ivRoomAllSelect = ViewBindings.findChildViewById(rootView, R.id.iv_room_all_select);
    if (ivRoomAllSelect == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_room_all_select));
    LinearLayout llDevice = ViewBindings.findChildViewById(rootView, R.id.ll_device);
    if (llDevice == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_device));
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
    TextView tvDeviceName = ViewBindings.findChildViewById(rootView, R.id.tv_device_name);
    if (tvDeviceName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_device_name));
    TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, R.id.tv_device_status);
    if (tvDeviceStatus == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_device_status));
    ImageView ivDeviceSelect = ViewBindings.findChildViewById(rootView, R.id.iv_device_select);
    if (ivDeviceSelect == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_device_select));
    // The constructor takes the children in the same order as the fields. A root that is not a
    // LinearLayout throws ClassCastException here.
    return new ItemLightSceneDeviceBinding((LinearLayout) rootView, llRoom, tvRoomName, ivRoomAllSelect, llDevice, icon, tvDeviceName, tvDeviceStatus, ivDeviceSelect);
  }
}
