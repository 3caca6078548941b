/*
 * Gives typed access to activity_multi_switch_device: a top bar, open and close rows each with a
 * selection image, a description, a selected-device count, a device RecyclerView and an empty
 * view. bind wraps the root in the constructor. The constructor fills every field with
 * findViewById on that root and tests none of the results, so binding never throws for an absent
 * ID.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.activity_multi_switch_device: on or off, and the devices (or automations) it goes to. */
public final class ActivityMultiSwitchDeviceBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TopBarView toolbar;
  @NonNull public final LinearLayout clSwitch;
  @NonNull public final LinearLayout clOpen;
  @NonNull public final ImageView ivOpenSelect;
  @NonNull public final LinearLayout clClose;
  @NonNull public final ImageView ivCloseSelect;
  @NonNull public final TextView tvDesc;
  @NonNull public final TextView hasSelectedDeviceCount;
  @NonNull public final RecyclerView devices;
  @NonNull public final EmptyView emptyView;

  /**
   * findViewById returns null for an ID not found under the root, and that null is stored in the
   * field unchanged. A caller sees it only when it uses the field.
   */
  private ActivityMultiSwitchDeviceBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    toolbar = root.findViewById(R.id.toolbar);
    clSwitch = root.findViewById(R.id.cl_switch);
    clOpen = root.findViewById(R.id.cl_open);
    ivOpenSelect = root.findViewById(R.id.iv_open_select);
    clClose = root.findViewById(R.id.cl_close);
    ivCloseSelect = root.findViewById(R.id.iv_close_select);
    tvDesc = root.findViewById(R.id.tv_desc);
    hasSelectedDeviceCount = root.findViewById(R.id.has_selected_device_count);
    devices = root.findViewById(R.id.devices);
    emptyView = root.findViewById(R.id.empty_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ActivityMultiSwitchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiSwitchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned View is the layout's own root. addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_multi_switch_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiSwitchDeviceBinding bind(@NonNull View rootView) {
    // The only failure here is a ClassCastException when the root is not a LinearLayout.
    return new ActivityMultiSwitchDeviceBinding((LinearLayout) rootView);
  }
}
