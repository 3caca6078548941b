/*
 * Binds the group product layout, whose root is a RelativeLayout, to typed fields for its empty
 * view, category list and toolbar. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up each child by id in order and throws with the resource name of the first one
 * it cannot find. Once bind succeeds, every field is filled and final.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.group.R;

public final class ActivityGroupProductBinding implements ViewBinding {
  /**
   * The RelativeLayout root that getRoot returns; bind casts to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final TopBarView toolbar;

  private ActivityGroupProductBinding(@NonNull RelativeLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView rvCategory, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvCategory = rvCategory;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached and gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, and attachment is done by hand
    // afterwards. A non-null parent still provides layout params. A null parent combined with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_group_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks empty_view, then rv_category, then toolbar. If, say, both rv_category and toolbar are
   * missing, only rv_category appears in the message.
   */
  @NonNull
  public static ActivityGroupProductBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv_category;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the inflated root to be a RelativeLayout, or the cast throws ClassCastException.
      return new ActivityGroupProductBinding((RelativeLayout) rootView, emptyView, rvCategory,
          toolbar);
    }
    // id holds the lookup that failed, and its resource name is appended to the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
