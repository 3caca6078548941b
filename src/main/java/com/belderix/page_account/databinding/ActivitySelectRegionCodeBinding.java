/*
 * Exposes the region-code selection layout as typed fields: a description, a region list, a side
 * bar, a text view for short messages and a toolbar, all inside a ConstraintLayout root. bind
 * finds the five children by id in order and stops with an exception on the first absent one. The
 * private constructor simply stores what bind found. The inflate overloads inflate the layout and
 * delegate to bind.
 */
package com.belderix.page_account.databinding;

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

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_account.R;
import com.belderix.mxapp.base.widget.SideBar;

public final class ActivitySelectRegionCodeBinding implements ViewBinding {
  /**
   * The root given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final RecyclerView rvRegion;

  @NonNull
  public final SideBar sidebar;

  @NonNull
  public final TextView toast;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySelectRegionCodeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull RecyclerView rvRegion, @NonNull SideBar sidebar, @NonNull TextView toast,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.desc = desc;
    this.rvRegion = rvRegion;
    this.sidebar = sidebar;
    this.toast = toast;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectRegionCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, and the root is added to parent only afterwards. bind therefore
   * always gets the layout's own root. parent must be non-null when attachToParent is true, or
   * addView throws.
   */
  @NonNull
  public static ActivitySelectRegionCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_region_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is desc, rv_region, sidebar, toast, toolbar. With sidebar and toolbar both
   * absent, the exception names sidebar, because the search stops there.
   */
  @NonNull
  public static ActivitySelectRegionCodeBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.rv_region;
      RecyclerView rvRegion = ViewBindings.findChildViewById(rootView, id);
      if (rvRegion == null) {
        break missingId;
      }

      id = R.id.sidebar;
      SideBar sidebar = ViewBindings.findChildViewById(rootView, id);
      if (sidebar == null) {
        break missingId;
      }

      id = R.id.toast;
      TextView toast = ViewBindings.findChildViewById(rootView, id);
      if (toast == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivitySelectRegionCodeBinding((ConstraintLayout) rootView, desc, rvRegion,
          sidebar, toast, toolbar);
    }
    // Runs only after a break. id identifies the failed lookup and is converted to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
