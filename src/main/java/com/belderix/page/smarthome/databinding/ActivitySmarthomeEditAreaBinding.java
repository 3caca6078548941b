/*
 * Binds activity_smarthome_edit_area and exposes its ConstraintLayout root, an EmptyView, the two
 * RecyclerViews rv_favorite and rv_not_display, the TextViews title_favorite and
 * title_not_display, and a TopBarView toolbar. inflate passes the new tree to bind, which checks
 * the six children in order. bind throws, naming the first missing id, instead of returning a
 * partly filled binding.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.smarthome.R;

/**
 * All six public fields are final and non-null, set only by the private constructor that bind
 * calls after every lookup succeeds.
 */
public final class ActivitySmarthomeEditAreaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rvFavorite;

  @NonNull
  public final RecyclerView rvNotDisplay;

  @NonNull
  public final TextView titleFavorite;

  @NonNull
  public final TextView titleNotDisplay;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySmarthomeEditAreaBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView rvFavorite,
      @NonNull RecyclerView rvNotDisplay, @NonNull TextView titleFavorite,
      @NonNull TextView titleNotDisplay, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvFavorite = rvFavorite;
    this.rvNotDisplay = rvNotDisplay;
    this.titleFavorite = titleFavorite;
    this.titleNotDisplay = titleNotDisplay;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmarthomeEditAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmarthomeEditAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is always false here, the returned root is the layout's own root; addView
    // then attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_smarthome_edit_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmarthomeEditAreaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if rv_not_display is missing, empty_view and rv_favorite are found, id becomes
    // R.id.rv_not_display, the break skips the later title and toolbar lookups, and the exception
    // names rv_not_display.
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

      id = R.id.title_not_display;
      TextView titleNotDisplay = ViewBindings.findChildViewById(rootView, id);
      if (titleNotDisplay == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; a root of another class throws ClassCastException
      // here.
      return new ActivitySmarthomeEditAreaBinding((ConstraintLayout) rootView, emptyView,
          rvFavorite, rvNotDisplay, titleFavorite, titleNotDisplay, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
