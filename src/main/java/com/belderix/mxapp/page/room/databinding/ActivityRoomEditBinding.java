/*
 * Wraps the room edit layout. inflate creates the tree, and bind looks up seven children by id in
 * a fixed order and stores them in final fields with the root LinearLayout. The fields cover the
 * toolbar, two setting rows, a frame, a plain view named wrapper, and two device lists, one for
 * the room and one for devices outside it. A missing view aborts bind with a NullPointerException
 * that names it.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of activity_room_edit. */
public final class ActivityRoomEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final SettingItemView roomName;

  @NonNull
  public final SettingItemView roomWrapper;

  @NonNull
  public final FrameLayout layoutWrapper;

  /**
   * Declared as View, so any view type with this id satisfies bind.
   */
  @NonNull
  public final View wrapper;

  @NonNull
  public final RecyclerView roomDeviceList;

  @NonNull
  public final RecyclerView deviceOutsideList;

  private ActivityRoomEditBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull SettingItemView roomName, @NonNull SettingItemView roomWrapper, @NonNull FrameLayout layoutWrapper, @NonNull View wrapper, @NonNull RecyclerView roomDeviceList, @NonNull RecyclerView deviceOutsideList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.roomName = roomName;
    this.roomWrapper = roomWrapper;
    this.layoutWrapper = layoutWrapper;
    this.wrapper = wrapper;
    this.roomDeviceList = roomDeviceList;
    this.deviceOutsideList = deviceOutsideList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when asked; with attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_room_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomEditBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it, skipping
    // the constructor.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.room_name;
      SettingItemView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      // If toolbar and room_name are found but room_wrapper is not, the chain breaks here with id
      // still set to room_wrapper.
      id = R.id.room_wrapper;
      SettingItemView roomWrapper = ViewBindings.findChildViewById(rootView, id);
      if (roomWrapper == null) {
        break missingId;
      }

      id = R.id.layout_wrapper;
      FrameLayout layoutWrapper = ViewBindings.findChildViewById(rootView, id);
      if (layoutWrapper == null) {
        break missingId;
      }

      id = R.id.wrapper;
      View wrapper = ViewBindings.findChildViewById(rootView, id);
      if (wrapper == null) {
        break missingId;
      }

      id = R.id.room_device_list;
      RecyclerView roomDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (roomDeviceList == null) {
        break missingId;
      }

      id = R.id.device_outside_list;
      RecyclerView deviceOutsideList = ViewBindings.findChildViewById(rootView, id);
      if (deviceOutsideList == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; rootView must be a LinearLayout for the
      // cast.
      return new ActivityRoomEditBinding((LinearLayout) rootView, toolbar, roomName, roomWrapper, layoutWrapper, wrapper, roomDeviceList, deviceOutsideList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though the cause is a missing id, and the resource
    // name goes in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
