/*
 * Binds the device switch dialog layout, whose root is a FrameLayout, to five required child
 * views. inflate loads dialog_device_switch and passes the root to bind. bind checks device_name,
 * iv_edit, iv_exit, rootView and switch_list in that order and builds the binding only when all
 * are found.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;

public final class DialogDeviceSwitchBinding implements ViewBinding {
  /**
   * The layout's own root, returned by getRoot; distinct from the public rootView field.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivExit;

  /**
   * A LinearLayout child whose id is rootView, not the root of the layout; use getRoot for the
   * FrameLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView switchList;

  private DialogDeviceSwitchBinding(@NonNull FrameLayout root, @NonNull TextView deviceName,
      @NonNull ImageView ivEdit, @NonNull ImageView ivExit, @NonNull LinearLayout rootView,
      @NonNull RecyclerView switchList) {
    this.root = root;
    this.deviceName = deviceName;
    this.ivEdit = ivEdit;
    this.ivExit = ivExit;
    this.rootView = rootView;
    this.switchList = switchList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_device_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.rootView;
      // Named with a trailing underscore because the parameter rootView is already in scope; this
      // is the inner LinearLayout, not the layout root.
      LinearLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.switch_list;
      RecyclerView switchList = ViewBindings.findChildViewById(rootView, id);
      if (switchList == null) {
        break missingId;
      }

      // Both go in: rootView, cast to FrameLayout, becomes root, and rootView_ becomes the public
      // rootView field.
      return new DialogDeviceSwitchBinding((FrameLayout) rootView, deviceName, ivEdit, ivExit,
          rootView_, switchList);
    }
    // Only reached through a break, so id names the single view that failed; views found before it
    // are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
