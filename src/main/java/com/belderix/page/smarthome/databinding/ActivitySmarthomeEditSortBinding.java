/*
 * Binds the activity_smarthome_edit_sort layout, which has a LinearLayout root, to seven typed
 * child references. Both inflate overloads finish in bind. bind checks the children in a fixed
 * order and either builds the binding through the private constructor or throws on the first
 * absent ID. Once constructed, the instance's fields are final and point at views found in that
 * one lookup pass.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.smarthome.R;

public final class ActivitySmarthomeEditSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvArea;

  @NonNull
  public final RecyclerView rvFavorite;

  @NonNull
  public final RecyclerView rvNotDisplay;

  @NonNull
  public final TextView titleArea;

  @NonNull
  public final TextView titleFavorite;

  @NonNull
  public final TextView titleNotDisplay;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySmarthomeEditSortBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvArea, @NonNull RecyclerView rvFavorite,
      @NonNull RecyclerView rvNotDisplay, @NonNull TextView titleArea,
      @NonNull TextView titleFavorite, @NonNull TextView titleNotDisplay,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.rvArea = rvArea;
    this.rvFavorite = rvFavorite;
    this.rvNotDisplay = rvNotDisplay;
    this.titleArea = titleArea;
    this.titleFavorite = titleFavorite;
    this.titleNotDisplay = titleNotDisplay;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmarthomeEditSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller owns placing getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmarthomeEditSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent lets the parent supply layout
    // params, and keeps the returned view as the layout root handed to bind.
    View root = inflater.inflate(R.layout.activity_smarthome_edit_sort, parent, false);
    if (attachToParent) {
      // parent is only dereferenced here, so a null parent is accepted as long as attachToParent
      // is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmarthomeEditSortBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run rv_area, rv_favorite, rv_not_display, title_area, title_favorite,
    // title_not_display, toolbar; if several are absent, only the first in this order is reported.
    missingId: {
      id = R.id.rv_area;
      // The found view is cast to RecyclerView on assignment; a differently typed view under this
      // ID fails with ClassCastException.
      RecyclerView rvArea = ViewBindings.findChildViewById(rootView, id);
      if (rvArea == null) {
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

      id = R.id.title_area;
      TextView titleArea = ViewBindings.findChildViewById(rootView, id);
      if (titleArea == null) {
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

      // All seven children were non-null to get here, and the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new ActivitySmarthomeEditSortBinding((LinearLayout) rootView, rvArea, rvFavorite,
          rvNotDisplay, titleArea, titleFavorite, titleNotDisplay, toolbar);
    }
    // id still holds the ID whose lookup broke out of the block, and its resource name is appended
    // to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
