/*
 * Gives typed access to the views of the multi-device list layout, created through inflate or
 * bound to an existing root. The constructor fills each field with findViewById and checks
 * nothing, so an id that is absent from the layout leaves its field null.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.activity_device_multi_list: the devices an action may control, by room, and the chosen ones. */
public final class ActivityDeviceMultiListBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TopBarView toolbar;
  @NonNull public final TextView tvAddedTitle;
  @NonNull public final RecyclerView chosenDeviceList;
  @NonNull public final RecyclerView deviceList;
  @NonNull public final EmptyView emptyView;

  /**
   * Each lookup searches the whole view tree under the root, so these views may sit at any depth.
   */
  private ActivityDeviceMultiListBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    toolbar = root.findViewById(R.id.toolbar);
    tvAddedTitle = root.findViewById(R.id.tv_added_title);
    chosenDeviceList = root.findViewById(R.id.chosen_device_list);
    deviceList = root.findViewById(R.id.device_list);
    emptyView = root.findViewById(R.id.empty_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ActivityDeviceMultiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceMultiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so the parent, when given, only supplies layout parameters. The
    // separate addView that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_multi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceMultiListBinding bind(@NonNull View rootView) {
    // Fails with a ClassCastException if the root is not a LinearLayout.
    return new ActivityDeviceMultiListBinding((LinearLayout) rootView);
  }
}
