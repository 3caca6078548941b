/*
 * Binds one row of the debug device list: a LinearLayout root holding three TextViews for the
 * uuid, MAC and address. Only the three-argument inflate exists. It builds the binding straight
 * from lookups on the inflated root, with no separate bind step.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.mine.R;

/** Holds the views of R.layout.item_debug_device: one mesh node's uuid, MAC and unicast address. */
public final class ItemDebugDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUuid;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvAdd;

  private ItemDebugDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvUuid,
      @NonNull TextView tvMac, @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.tvUuid = tvUuid;
    this.tvMac = tvMac;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDebugDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_debug_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup searches only within the inflated root, and each result is cast directly to
    // TextView.
    return new ItemDebugDeviceBinding((LinearLayout) root,
        (TextView) root.findViewById(R.id.tv_uuid), (TextView) root.findViewById(R.id.tv_mac),
        (TextView) root.findViewById(R.id.tv_add));
  }
}
