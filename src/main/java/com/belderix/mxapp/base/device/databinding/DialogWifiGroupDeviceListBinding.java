/*
 * Inflates dialog_wifi_group_device_list and exposes its device-list container and confirm text.
 * bind only casts the root, and the constructor finds both children with findViewById.
 */
package com.belderix.mxapp.base.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.base.device.R;

/** Typed references for R.layout.dialog_wifi_group_device_list: the devices a Wi-Fi group can hold. */
public final class DialogWifiGroupDeviceListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout deviceList;
  @NonNull public final TextView confirm;

  private DialogWifiGroupDeviceListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // findViewById returns null for an id that is absent, and nothing here throws for a missing
    // view, unlike bind in the other bindings.
    deviceList = rootView.findViewById(R.id.device_list);
    confirm = rootView.findViewById(R.id.confirm);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiGroupDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiGroupDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wifi_group_device_list, parent, false);
    // Attaching after an unattached inflate needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiGroupDeviceListBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new DialogWifiGroupDeviceListBinding((LinearLayout) rootView);
  }
}
