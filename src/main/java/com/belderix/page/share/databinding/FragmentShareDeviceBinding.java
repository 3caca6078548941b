/*
 * Inflates or binds the fragment_share_device layout and keeps typed references to its
 * ConstraintLayout root, the EmptyView empty_view and the RecyclerView mine_device_list. Both
 * inflate overloads end in bind. bind looks up every required child by id before it builds the
 * object, so a binding either holds all its views or is never created.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.page.share.R;

/**
 * Instances come only from bind, through the private constructor, so each public field is non-null
 * once an instance exists.
 */
public final class FragmentShareDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView mineDeviceList;

  private FragmentShareDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView mineDeviceList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.mineDeviceList = mineDeviceList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while passing false lets the inflater build layout params from the parent
    // without adding the view. Attaching is done below, so when attachToParent is true the parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_share_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mine_device_list;
      RecyclerView mineDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (mineDeviceList == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's ConstraintLayout root; a root of any other
      // class throws ClassCastException here, after both lookups have passed.
      return new FragmentShareDeviceBinding((ConstraintLayout) rootView, emptyView, mineDeviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
