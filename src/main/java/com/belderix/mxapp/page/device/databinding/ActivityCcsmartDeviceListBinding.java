/*
 * Wraps activity_ccsmart_device_list and exposes its top bar, the shown-items heading, empty note
 * and list, and the hidden-items section with its heading and list. bind only casts the root to
 * LinearLayout, and the constructor looks up every field with findViewById under it, which gives
 * null for an id it does not find, so no presence check is made here.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

/** Holds the views of R.layout.activity_ccsmart_device_list: the shown list and the hidden section. */
public final class ActivityCcsmartDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TopBarView toolbar;
  @NonNull
  public final TextView ccsmartIn;
  @NonNull
  public final TextView ccsmartInEmpty;
  @NonNull
  public final RecyclerView ccsmartInList;
  @NonNull
  public final LinearLayout clOut;
  @NonNull
  public final TextView ccsmartOut;
  @NonNull
  public final RecyclerView ccsmartOutList;

  /**
   * The lookups run once, at construction, so views added under the root later are not picked up.
   */
  private ActivityCcsmartDeviceListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    toolbar = rootView.findViewById(R.id.toolbar);
    ccsmartIn = rootView.findViewById(R.id.ccsmart_in);
    ccsmartInEmpty = rootView.findViewById(R.id.ccsmart_in_empty);
    ccsmartInList = rootView.findViewById(R.id.ccsmart_in_list);
    clOut = rootView.findViewById(R.id.cl_out);
    ccsmartOut = rootView.findViewById(R.id.ccsmart_out);
    ccsmartOutList = rootView.findViewById(R.id.ccsmart_out_list);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCcsmartDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCcsmartDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent; it is added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ccsmart_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCcsmartDeviceListBinding bind(@NonNull View rootView) {
    return new ActivityCcsmartDeviceListBinding((LinearLayout) rootView);
  }
}
