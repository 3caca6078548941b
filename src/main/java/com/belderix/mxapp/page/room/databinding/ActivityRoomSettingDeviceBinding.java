/*
 * Wraps the room device settings layout. bind looks up six children in order, keeping them with
 * the root LinearLayout: a toolbar, two titles each above a device list (one for devices added to
 * the room and one for those outside it), and an empty view. If any id is absent, bind throws a
 * NullPointerException that names the first one missing, so the layout and these fields must
 * change together.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of activity_room_setting_device. */
public final class ActivityRoomSettingDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot and cast from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvTitleAdded;

  @NonNull
  public final RecyclerView roomDeviceList;

  @NonNull
  public final TextView tvTitleOut;

  @NonNull
  public final RecyclerView deviceOutsideList;

  @NonNull
  public final EmptyView emptyView;

  private ActivityRoomSettingDeviceBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull TextView tvTitleAdded, @NonNull RecyclerView roomDeviceList, @NonNull TextView tvTitleOut, @NonNull RecyclerView deviceOutsideList, @NonNull EmptyView emptyView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvTitleAdded = tvTitleAdded;
    this.roomDeviceList = roomDeviceList;
    this.tvTitleOut = tvTitleOut;
    this.deviceOutsideList = deviceOutsideList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomSettingDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the XML root's layout_ attributes become no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomSettingDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the parent's layout params when one is given, and the view joins
    // that parent only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_room_setting_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomSettingDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null breaks out with id still on that view: with
    // tv_title_added found and room_device_list missing, the error names room_device_list.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title_added;
      TextView tvTitleAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAdded == null) {
        break missingId;
      }

      id = R.id.room_device_list;
      RecyclerView roomDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (roomDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_title_out;
      TextView tvTitleOut = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOut == null) {
        break missingId;
      }

      id = R.id.device_outside_list;
      RecyclerView deviceOutsideList = ViewBindings.findChildViewById(rootView, id);
      if (deviceOutsideList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast.
      return new ActivityRoomSettingDeviceBinding((LinearLayout) rootView, toolbar, tvTitleAdded, roomDeviceList, tvTitleOut, deviceOutsideList, emptyView);
    }
    // getResourceName gives the full package:type/name form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
