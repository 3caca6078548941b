/*
 * Binds activity_home_data_edit and exposes its ConstraintLayout root plus eight children: an
 * EmptyView, five LinearLayouts (layout_bottom, layout_delete, layout_rename, layout_replace and
 * layout_share), the RecyclerView rv_device and the TopBarView toolbar. Either inflate overload
 * builds the tree and delegates to bind. bind finds each child by id in a fixed order and either
 * returns a fully populated binding or throws a NullPointerException that names the first id it
 * could not find.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * The constructor is private, so bind is the only way to get an instance, and every field has
 * passed a non-null lookup by then.
 */
public final class ActivityHomeDataEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  /**
   * layout_bottom and the four layout_* fields are looked up separately from the root. bind does
   * not check how they are nested, only that each id exists somewhere below rootView.
   */
  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final LinearLayout layoutRename;

  @NonNull
  public final LinearLayout layoutReplace;

  @NonNull
  public final LinearLayout layoutShare;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TopBarView toolbar;

  private ActivityHomeDataEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutDelete, @NonNull LinearLayout layoutRename,
      @NonNull LinearLayout layoutReplace, @NonNull LinearLayout layoutShare,
      @NonNull RecyclerView rvDevice, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.layoutBottom = layoutBottom;
    this.layoutDelete = layoutDelete;
    this.layoutRename = layoutRename;
    this.layoutReplace = layoutReplace;
    this.layoutShare = layoutShare;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeDataEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeDataEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attachment happens below by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home_data_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeDataEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in this order: empty_view, layout_bottom, layout_delete, layout_rename,
    // layout_replace, layout_share, rv_device, toolbar. If only toolbar is missing, seven lookups
    // succeed, id ends as R.id.toolbar, and the message names toolbar.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_delete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layout_rename;
      LinearLayout layoutRename = ViewBindings.findChildViewById(rootView, id);
      if (layoutRename == null) {
        break missingId;
      }

      id = R.id.layout_replace;
      LinearLayout layoutReplace = ViewBindings.findChildViewById(rootView, id);
      if (layoutReplace == null) {
        break missingId;
      }

      id = R.id.layout_share;
      LinearLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class fails this cast with
      // ClassCastException after all eight lookups.
      return new ActivityHomeDataEditBinding((ConstraintLayout) rootView, emptyView, layoutBottom,
          layoutDelete, layoutRename, layoutReplace, layoutShare, rvDevice, toolbar);
    }
    // Control reaches here only through a break, so id always holds the failing lookup's id and
    // getResourceName reports its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
