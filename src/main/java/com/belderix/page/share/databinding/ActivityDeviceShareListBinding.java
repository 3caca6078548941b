/*
 * Binds the device-share list layout, whose root is a SmartRefreshLayout, to typed references for
 * the root and its child views. The inflate methods build the view tree and pass it to bind. bind
 * looks up seven children by id, takes the refresh layout from the root itself, and only then
 * constructs the binding, so every field of a result is non-null. A layout lacking any looked-up
 * id makes bind throw instead of returning.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.belderix.page.share.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDeviceShareListBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final TabLayout deviceShareTab;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityDeviceShareListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull TabLayout deviceShareTab, @NonNull ImageView ivBack,
      @NonNull SmartRefreshLayout refresh, @NonNull ConstraintLayout toolbar,
      @NonNull TextView tvLeft, @NonNull TextView tvRight, @NonNull TextView tvTitle,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.deviceShareTab = deviceShareTab;
    this.ivBack = ivBack;
    this.refresh = refresh;
    this.toolbar = toolbar;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceShareListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceShareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation, so the parent, if any, only shapes the root's layout
    // parameters. The view is added below only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_device_share_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceShareListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any break here skips the return and lands on the throw below; the first missing id in lookup
    // order is the one named.
    missingId: {
      id = R.id.device_share_tab;
      TabLayout deviceShareTab = ViewBindings.findChildViewById(rootView, id);
      if (deviceShareTab == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Not looked up by id, because findChildViewById searches only below the root and this view
      // is the root. The cast throws ClassCastException if the layout's root is another type.
      SmartRefreshLayout refresh = (SmartRefreshLayout) rootView;

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView and refresh are the same object, so getRoot() and the refresh field return one
      // view.
      return new ActivityDeviceShareListBinding((SmartRefreshLayout) rootView, deviceShareTab,
          ivBack, refresh, toolbar, tvLeft, tvRight, tvTitle, viewpager);
    }
    // Example: if device_share_tab is missing, the block breaks at once, no later lookup runs, and
    // the message names device_share_tab by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
