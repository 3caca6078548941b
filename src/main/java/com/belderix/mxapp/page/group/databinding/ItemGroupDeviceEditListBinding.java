/*
 * Gives a group member row typed access to its icon and device name. inflate builds the row and
 * bind wraps its root. The two children are looked up once, at construction, and reused every time
 * the row is rebound.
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

/** Typed references for R.layout.item_group_device_edit_list: a member row. */
public final class ItemGroupDeviceEditListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView tvDeviceName;

  private ItemGroupDeviceEditListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    icon = rootView.findViewById(R.id.icon);
    tvDeviceName = rootView.findViewById(R.id.tv_device_name);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupDeviceEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupDeviceEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached, so a list can pass its parent for layout parameters with
    // attachToParent false. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_group_device_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupDeviceEditListBinding bind(@NonNull View rootView) {
    // The row's root must be a LinearLayout for this cast.
    return new ItemGroupDeviceEditListBinding((LinearLayout) rootView);
  }
}
