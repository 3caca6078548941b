/*
 * Gives typed access to the device action layout's toolbar and property list, through inflate or
 * bind. bind finds both children under the root and throws with the missing id's resource name if
 * either is absent, so a built binding always has both.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_device_action. */
public final class ActivityDeviceActionBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final RecyclerView deviceActions;

  private ActivityDeviceActionBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull RecyclerView deviceActions) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.deviceActions = deviceActions;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Inflates without a parent, so the root is neither attached nor given a container's layout
   * parameters.
   */
  @NonNull public static ActivityDeviceActionBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  /**
   * The parent, if any, only provides layout parameters to the inflated root, and attachToParent
   * true requires a non-null parent.
   */
  @NonNull public static ActivityDeviceActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_action, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityDeviceActionBinding bind(@NonNull View rootView) {
    // The toolbar is checked before the list, so when both are missing the message names the
    // toolbar.
    TopBarView toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    RecyclerView deviceActions = ViewBindings.findChildViewById(rootView, R.id.device_actions);
    if (deviceActions == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_actions));
    // The root is cast to LinearLayout last, after both children are found.
    return new ActivityDeviceActionBinding((LinearLayout) rootView, toolbar, deviceActions);
  }
}
