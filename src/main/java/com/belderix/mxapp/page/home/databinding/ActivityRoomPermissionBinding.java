/*
 * Gives typed access to the room permission screen: a top bar, a role setting row, a select-all
 * row with its image, the room list and a next text. inflate creates the view tree and always
 * finishes in bind. bind finds the six views under the root in declared order. Only when all are
 * present does it build the binding; otherwise it throws with the first missing view's resource
 * name.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.home.R;

/** Holds the views of activity_room_permission: a role and the rooms it reaches. */
public final class ActivityRoomPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final SettingItemView role;

  @NonNull
  public final LinearLayout layoutSelectAll;

  @NonNull
  public final ImageView selectAll;

  @NonNull
  public final RecyclerView roomList;

  @NonNull
  public final TextView next;

  private ActivityRoomPermissionBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull SettingItemView role, @NonNull LinearLayout layoutSelectAll, @NonNull ImageView selectAll, @NonNull RecyclerView roomList, @NonNull TextView next) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.role = role;
    this.layoutSelectAll = layoutSelectAll;
    this.selectAll = selectAll;
    this.roomList = roomList;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false. When attachToParent is true it is added to
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_room_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before the search so that the exception after the block names the right
    // view. For example, with layout_select_all present but select_all missing, the fourth lookup
    // breaks and select_all is reported.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.role;
      SettingItemView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      id = R.id.layout_select_all;
      LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAll == null) {
        break missingId;
      }

      id = R.id.select_all;
      ImageView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.room_list;
      RecyclerView roomList = ViewBindings.findChildViewById(rootView, id);
      if (roomList == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // All six views were found; the root cast assumes a LinearLayout at the top of the layout.
      return new ActivityRoomPermissionBinding((LinearLayout) rootView, toolbar, role, layoutSelectAll, selectAll, roomList, next);
    }
    // getResourceName gives the ID's full name, so the message reads like "Missing required view
    // with ID: package:id/next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
