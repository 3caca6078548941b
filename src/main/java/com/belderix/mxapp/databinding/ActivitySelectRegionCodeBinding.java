/*
 * Binds the region-code selection layout, giving typed access to a search text, a region list, a
 * side bar and a top bar. Callers inflate through the two inflate methods or bind an existing
 * tree. bind finds the four children in order, throws for the first one missing, and stores them
 * through the private constructor in final fields.
 */
package com.belderix.mxapp.databinding;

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

import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.SideBar;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivitySelectRegionCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final RecyclerView rvRegion;

  /**
   * Typed as the app's SideBar widget; bind fails at assignment if the view under sidebar is of
   * another class.
   */
  @NonNull
  public final SideBar sidebar;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Private, so every instance comes from bind with all four children already confirmed non-null.
   */
  private ActivitySelectRegionCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSearch, @NonNull RecyclerView rvRegion, @NonNull SideBar sidebar,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.rvRegion = rvRegion;
    this.sidebar = sidebar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectRegionCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's declared layout parameters unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectRegionCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; when attachToParent is true, parent must be non-null for
    // the addView call that follows.
    View root = inflater.inflate(R.layout.activity_select_region_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectRegionCodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The current id is saved before each search, so a break reports the first failure in lookup
    // order; if both rv_region and toolbar are missing, only rv_region is named.
    missingId: {
      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.rv_region;
      RecyclerView rvRegion = ViewBindings.findChildViewById(rootView, id);
      if (rvRegion == null) {
        break missingId;
      }

      id = R.id.sidebar;
      // The generic result is cast to SideBar on assignment, so a mismatched view class throws
      // ClassCastException here.
      SideBar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout only after all lookups pass; any other root type
      // throws.
      return new ActivitySelectRegionCodeBinding((ConstraintLayout) rootView, btnSearch, rvRegion,
          sidebar, toolbar);
    }
    // Names the missing view by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
