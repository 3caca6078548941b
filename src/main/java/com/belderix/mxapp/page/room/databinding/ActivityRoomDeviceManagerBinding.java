/*
 * Binds the activity_room_device_manager layout: a ConstraintLayout root holding edit and search
 * image views, an EmptyView, a RecyclerView, a TopBarView and five LinearLayouts named bottom,
 * delete, rename, replace and share. The inflate overloads create that tree and pass its root to
 * bind. bind resolves the ten children one by one and constructs the binding only after all of
 * them are found. Callers keep the returned instance and reach views through its final fields,
 * while getRoot exposes the root typed as ConstraintLayout.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.room.R;

public final class ActivityRoomDeviceManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final EmptyView emptyView;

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

  /**
   * Private, so the only route to an instance is bind, which never passes a null view.
   */
  private ActivityRoomDeviceManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEdit, @NonNull ImageView btnSearch, @NonNull EmptyView emptyView,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutDelete,
      @NonNull LinearLayout layoutRename, @NonNull LinearLayout layoutReplace,
      @NonNull LinearLayout layoutShare, @NonNull RecyclerView rvDevice,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnSearch = btnSearch;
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
  public static ActivityRoomDeviceManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomDeviceManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here. Attachment is done
    // separately below, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.activity_room_device_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomDeviceManagerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The lookups run in field-name order, which decides the reported id when several views are
    // missing. For example, with both layout_delete and toolbar absent, the break at layout_delete
    // fires first and the message names it.
    missingId: {
      id = R.id.btn_edit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // findChildViewById returns its result typed to the variable. A view with this id that is
      // not an EmptyView therefore throws ClassCastException here instead of breaking out.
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

      // The root is cast without a check, so bind on a view that is not a ConstraintLayout fails
      // here, after every child lookup has already passed.
      return new ActivityRoomDeviceManagerBinding((ConstraintLayout) rootView, btnEdit, btnSearch,
          emptyView, layoutBottom, layoutDelete, layoutRename, layoutReplace, layoutShare, rvDevice,
          toolbar);
    }
    // id holds the last value assigned before the break, the one whose lookup returned null.
    // getResourceName turns it into a readable package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
