/*
 * Binds a single region-code item layout to typed fields: an inner ConstraintLayout, a divider,
 * the region code, the region name and a tag text. The root is itself a ConstraintLayout. bind
 * looks up all five children by id in a fixed order and throws on the first one it cannot find.
 * Both inflate overloads inflate the item and hand its root to bind.
 */
package com.belderix.page_account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page_account.R;

public final class ItemRegionCodeBinding implements ViewBinding {
  /**
   * The item's outer ConstraintLayout, separate from clRegion, which bind finds as a child beneath
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRegion;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView regionCode;

  @NonNull
  public final TextView regionName;

  @NonNull
  public final TextView tag;

  private ItemRegionCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRegion, @NonNull View divider, @NonNull TextView regionCode,
      @NonNull TextView regionName, @NonNull TextView tag) {
    this.rootView = rootView;
    this.clRegion = clRegion;
    this.divider = divider;
    this.regionCode = regionCode;
    this.regionName = regionName;
    this.tag = tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegionCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item with no parent, so it is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Passing a container as parent with attachToParent false gives the root that container's layout
   * params while leaving it detached. Passing true adds it by hand, which throws if parent is
   * null.
   */
  @NonNull
  public static ItemRegionCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_region_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Search order is cl_region, divider, region_code, region_name, tag. A missing divider is
   * reported even if region_name is also missing, because the search stops at the first null.
   */
  @NonNull
  public static ItemRegionCodeBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.cl_region;
      ConstraintLayout clRegion = ViewBindings.findChildViewById(rootView, id);
      if (clRegion == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.region_code;
      TextView regionCode = ViewBindings.findChildViewById(rootView, id);
      if (regionCode == null) {
        break missingId;
      }

      id = R.id.region_name;
      TextView regionName = ViewBindings.findChildViewById(rootView, id);
      if (regionName == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // Requires the item root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemRegionCodeBinding((ConstraintLayout) rootView, clRegion, divider, regionCode,
          regionName, tag);
    }
    // Reached only after a failed lookup. id names that view, and its resource name becomes part
    // of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
