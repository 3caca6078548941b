/*
 * Gives a dialog typed access to its device list, empty view, cancel action and next-step action.
 * bind wraps the inflated root, and the constructor looks up each child once by id.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.group.R;

/** Typed references for R.layout.dialog_group_device_list: the candidate devices of a group. */
public final class DialogGroupDeviceListBinding implements ViewBinding {
  /**
   * Unlike the other fields, the root is public, so callers can reach it either directly or
   * through getRoot.
   */
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextView cancel;
  @NonNull public final EmptyView emptyView;
  @NonNull public final RecyclerView deviceList;
  @NonNull public final TextView nextStep;

  private DialogGroupDeviceListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    cancel = rootView.findViewById(R.id.cancel);
    emptyView = rootView.findViewById(R.id.empty_view);
    deviceList = rootView.findViewById(R.id.device_list);
    nextStep = rootView.findViewById(R.id.next_step);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGroupDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGroupDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; attaching to a non-null parent happens afterwards only when
    // requested.
    View root = inflater.inflate(R.layout.dialog_group_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGroupDeviceListBinding bind(@NonNull View rootView) {
    // The layout's root must be a LinearLayout for this cast to hold.
    return new DialogGroupDeviceListBinding((LinearLayout) rootView);
  }
}
