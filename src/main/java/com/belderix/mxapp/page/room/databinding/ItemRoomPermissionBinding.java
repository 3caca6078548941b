/*
 * Binds item_room_permission, a LinearLayout root holding one SettingItemView with the ID room.
 * inflate creates the tree and bind looks up that single child, so either a binding with both
 * views is returned or a NullPointerException names the missing ID.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.page.room.R;

/** Holds the views of item_room_permission: one room row with its selection icon. */
public final class ItemRoomPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding exposes only this child; anything else the row shows has to be reached through
   * SettingItemView itself.
   */
  @NonNull
  public final SettingItemView room;

  private ItemRoomPermissionBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView room) {
    this.rootView = rootView;
    this.room = room;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomPermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.room;
      SettingItemView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      // The root must be the layout's LinearLayout; passing another view that merely contains a
      // room child fails here with ClassCastException.
      return new ItemRoomPermissionBinding((LinearLayout) rootView, room);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
