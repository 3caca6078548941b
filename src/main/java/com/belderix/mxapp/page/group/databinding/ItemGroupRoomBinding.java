/*
 * Wraps the room grid cell, whose root view is itself the TextView and which has no child views.
 * GroupRoomAdapter sets the room name and the selected state directly on the root returned by
 * getRoot.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.group.R;

/** Typed references for R.layout.item_group_room: a room of the room grid (the root is the TextView). */
public final class ItemGroupRoomBinding implements ViewBinding {
  @NonNull private final TextView rootView;

  private ItemGroupRoomBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the root is added to parent only when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_group_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRoomBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root to be a TextView.
    return new ItemGroupRoomBinding((TextView) rootView);
  }
}
