/*
 * Binds activity_smarthome_edit_device, whose root is a FrameLayout, and exposes an EmptyView, the
 * RecyclerViews rv_favorite and rv_not_display, the TextView title_favorite and a TopBarView
 * toolbar. The same ids appear in ActivitySmarthomeEditAreaBinding, minus title_not_display, but
 * the two bindings differ in root class. bind resolves the five children in order and throws,
 * naming the first one absent.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.smarthome.R;

/**
 * The private constructor is only reached from bind, so every field is non-null in any instance.
 */
public final class ActivitySmarthomeEditDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rvFavorite;

  @NonNull
  public final RecyclerView rvNotDisplay;

  @NonNull
  public final TextView titleFavorite;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySmarthomeEditDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView rvFavorite,
      @NonNull RecyclerView rvNotDisplay, @NonNull TextView titleFavorite,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvFavorite = rvFavorite;
    this.rvNotDisplay = rvNotDisplay;
    this.titleFavorite = titleFavorite;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root, so callers using this binding get a FrameLayout from getRoot
    // rather than a ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivitySmarthomeEditDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmarthomeEditDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Attachment is done below by addView,
    // which throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_smarthome_edit_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmarthomeEditDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The five lookups run as empty_view, rv_favorite, rv_not_display, title_favorite, toolbar. If
    // title_favorite is absent, three succeed and the message names title_favorite.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv_favorite;
      RecyclerView rvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rvFavorite == null) {
        break missingId;
      }

      id = R.id.rv_not_display;
      RecyclerView rvNotDisplay = ViewBindings.findChildViewById(rootView, id);
      if (rvNotDisplay == null) {
        break missingId;
      }

      id = R.id.title_favorite;
      TextView titleFavorite = ViewBindings.findChildViewById(rootView, id);
      if (titleFavorite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; passing the root of a layout built on another class
      // throws ClassCastException here.
      return new ActivitySmarthomeEditDeviceBinding((FrameLayout) rootView, emptyView, rvFavorite,
          rvNotDisplay, titleFavorite, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
