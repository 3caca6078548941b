/*
 * Binds the activity_room_setting layout, a LinearLayout root with a TopBarView and five
 * SettingItemView rows: the auto, device, group and scene managers plus the room name. inflate
 * builds the tree and hands its root to bind, which fills each field from an id lookup. bind
 * returns nothing partial: one missing row aborts the whole binding.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.room.R;

public final class ActivityRoomSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemView itemAutoManager;

  @NonNull
  public final SettingItemView itemDeviceManager;

  @NonNull
  public final SettingItemView itemGroupManager;

  @NonNull
  public final SettingItemView itemSceneManager;

  @NonNull
  public final SettingItemView roomName;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Takes views that are already resolved; it is private so that bind's checks cannot be skipped.
   */
  private ActivityRoomSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView itemAutoManager, @NonNull SettingItemView itemDeviceManager,
      @NonNull SettingItemView itemGroupManager, @NonNull SettingItemView itemSceneManager,
      @NonNull SettingItemView roomName, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.itemAutoManager = itemAutoManager;
    this.itemDeviceManager = itemDeviceManager;
    this.itemGroupManager = itemGroupManager;
    this.itemSceneManager = itemSceneManager;
    this.roomName = roomName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned value the layout root, which bind needs
    // for its LinearLayout cast.
    View root = inflater.inflate(R.layout.activity_room_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The first null lookup wins. A missing view late in this sequence, such as toolbar, is only
    // reported after all five rows have been found.
    missingId: {
      id = R.id.item_auto_manager;
      SettingItemView itemAutoManager = ViewBindings.findChildViewById(rootView, id);
      if (itemAutoManager == null) {
        break missingId;
      }

      id = R.id.item_device_manager;
      SettingItemView itemDeviceManager = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceManager == null) {
        break missingId;
      }

      id = R.id.item_group_manager;
      SettingItemView itemGroupManager = ViewBindings.findChildViewById(rootView, id);
      if (itemGroupManager == null) {
        break missingId;
      }

      id = R.id.item_scene_manager;
      SettingItemView itemSceneManager = ViewBindings.findChildViewById(rootView, id);
      if (itemSceneManager == null) {
        break missingId;
      }

      // room_name is expected to be a SettingItemView like the four manager rows, not a plain text
      // view. A view of another type at this id throws ClassCastException.
      id = R.id.room_name;
      SettingItemView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityRoomSettingBinding((LinearLayout) rootView, itemAutoManager,
          itemDeviceManager, itemGroupManager, itemSceneManager, roomName, toolbar);
    }
    // Runs only after a break, so it reports the one id that failed, for example
    // package:id/item_group_manager if that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
