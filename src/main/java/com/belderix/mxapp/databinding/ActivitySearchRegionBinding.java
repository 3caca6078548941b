/*
 * Binds the region-search layout, exposing its search field, clear icon, result list and cancel
 * text as typed final fields. The inflate methods create the tree and hand it to bind. bind looks
 * up the four children in a fixed order, stops at the first missing one, and otherwise builds the
 * instance through the private constructor.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;

public final class ActivitySearchRegionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivClear;

  /**
   * Typed as RecyclerView, so the lookup in bind requires that class or a subclass under
   * rv_region.
   */
  @NonNull
  public final RecyclerView rvRegion;

  @NonNull
  public final TextView tvCancel;

  /**
   * Only bind constructs instances, after confirming each child exists.
   */
  private ActivitySearchRegionBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivClear, @NonNull RecyclerView rvRegion,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivClear = ivClear;
    this.rvRegion = rvRegion;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchRegionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so root layout attributes from the layout file are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout parameters here; attachment happens afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchRegionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id holds the most recent id looked up, so the break target can report exactly which view was
    // missing; with tv_cancel absent, the first three succeed and the message names tv_cancel.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.rv_region;
      // The assignment checks the generic result against RecyclerView, throwing ClassCastException
      // for any other view class.
      RecyclerView rvRegion = ViewBindings.findChildViewById(rootView, id);
      if (rvRegion == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; the cast is attempted only once all four
      // children are found.
      return new ActivitySearchRegionBinding((ConstraintLayout) rootView, etSearch, ivClear,
          rvRegion, tvCancel);
    }
    // Resolves the failed id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
