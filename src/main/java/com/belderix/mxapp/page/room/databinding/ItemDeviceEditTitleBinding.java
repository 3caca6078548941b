/*
 * Gives typed access to the item_device_edit_title layout: its title text, the select-all row and
 * its selection icon. inflate creates the view tree and hands its root to bind, which looks up the
 * title, then the select-all row, then the icon, and returns a binding only when all three are
 * present. A caller that already holds an inflated view can call bind directly and skip inflation.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of item_device_edit_title. */
public final class ItemDeviceEditTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout layoutSelectAll;

  @NonNull
  public final ImageView ivSelect;

  private ItemDeviceEditTitleBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout layoutSelectAll, @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.layoutSelectAll = layoutSelectAll;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceEditTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root's XML layout attributes into layout
    // params; the view gets params only once it is added to some parent later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceEditTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_edit_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceEditTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.layout_select_all;
      LinearLayout layoutSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectAll == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; a view of another class passed to bind fails
      // here with ClassCastException, after all three lookups have already succeeded.
      return new ItemDeviceEditTitleBinding((FrameLayout) rootView, tvTitle, layoutSelectAll, ivSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
