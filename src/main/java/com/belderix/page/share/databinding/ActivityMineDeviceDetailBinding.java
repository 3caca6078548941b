/*
 * Binds the mine-device detail layout to typed references for its ConstraintLayout root and four
 * child views: a ShapeableButton, an EmptyView, a RecyclerView and a TopBarView. Inflation goes
 * through inflate into bind, which checks each child by id in turn and constructs the binding only
 * when all four exist, so its fields are never null. Otherwise bind throws.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.share.R;

public final class ActivityMineDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableButton addShare;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView mineDeviceUserList;

  @NonNull
  public final TopBarView toolbar;

  private ActivityMineDeviceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableButton addShare, @NonNull EmptyView emptyView,
      @NonNull RecyclerView mineDeviceUserList, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.addShare = addShare;
    this.emptyView = emptyView;
    this.mineDeviceUserList = mineDeviceUserList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the addView below, which runs only when requested and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_mine_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineDeviceDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break from any check skips construction and reaches the throw; only the first missing id
    // in this order is reported.
    missingId: {
      id = R.id.add_share;
      ShapeableButton addShare = ViewBindings.findChildViewById(rootView, id);
      if (addShare == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.mine_device_user_list;
      RecyclerView mineDeviceUserList = ViewBindings.findChildViewById(rootView, id);
      if (mineDeviceUserList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, and must be a ConstraintLayout or
      // ClassCastException is thrown.
      return new ActivityMineDeviceDetailBinding((ConstraintLayout) rootView, addShare, emptyView,
          mineDeviceUserList, toolbar);
    }
    // Example: if empty_view is missing, id still equals R.id.empty_view and the message carries
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
