/*
 * Binds pop_room_manager, a LinearLayout holding three TextView entries for all devices, device
 * management and room management. RoomManagerPop inflates it without a parent, uses the root as
 * its popup content and attaches click listeners to these three fields. bind resolves them in the
 * order all_device, device_manage, room_manage and throws naming the first one missing, so the
 * popup can rely on all three existing.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/**
 * Binding for R.layout.pop_room_manager, the rooms tab's edit menu.
 */
public final class PopRoomManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allDevice;

  @NonNull
  public final TextView deviceManage;

  @NonNull
  public final TextView roomManage;

  private PopRoomManagerBinding(@NonNull LinearLayout rootView, @NonNull TextView allDevice,
      @NonNull TextView deviceManage, @NonNull TextView roomManage) {
    this.rootView = rootView;
    this.allDevice = allDevice;
    this.deviceManage = deviceManage;
    this.roomManage = roomManage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRoomManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // RoomManagerPop uses this parentless form; the PopupWindow sizes its content from its own
    // width and height arguments rather than from params a parent would supply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_room_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRoomManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.all_device;
      TextView allDevice = ViewBindings.findChildViewById(rootView, id);
      if (allDevice == null) {
        break missingId;
      }

      id = R.id.device_manage;
      TextView deviceManage = ViewBindings.findChildViewById(rootView, id);
      if (deviceManage == null) {
        break missingId;
      }

      id = R.id.room_manage;
      TextView roomManage = ViewBindings.findChildViewById(rootView, id);
      if (roomManage == null) {
        break missingId;
      }

      // The cast must match the layout's LinearLayout root, which getRoot then returns typed that
      // way.
      return new PopRoomManagerBinding((LinearLayout) rootView, allDevice, deviceManage,
          roomManage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
