/*
 * Holds typed references to the home settings screen: a top bar, five setting rows (name, rooms,
 * device count, location, hand-over), a member heading and the member list. Instances come from
 * inflate, which passes the freshly built tree to bind, or from bind on an existing tree. bind
 * resolves all eight views, in the order the fields are declared, before constructing anything, so
 * a binding is never built with a view absent.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.home.R;

/** Holds the views of activity_home_edit: the home settings rows and the member list. */
public final class ActivityHomeEditBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final SettingItemView familyName;

  @NonNull
  public final SettingItemView roomManager;

  @NonNull
  public final SettingItemView deviceCount;

  @NonNull
  public final SettingItemView familyLocation;

  @NonNull
  public final SettingItemView handOver;

  @NonNull
  public final TextView tvMember;

  @NonNull
  public final RecyclerView memberList;

  private ActivityHomeEditBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull SettingItemView familyName, @NonNull SettingItemView roomManager, @NonNull SettingItemView deviceCount, @NonNull SettingItemView familyLocation, @NonNull SettingItemView handOver, @NonNull TextView tvMember, @NonNull RecyclerView memberList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.familyName = familyName;
    this.roomManager = roomManager;
    this.deviceCount = deviceCount;
    this.familyLocation = familyLocation;
    this.handOver = handOver;
    this.tvMember = tvMember;
    this.memberList = memberList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends its layout parameters to the inflated root. attachToParent decides
    // separately whether the root is added, and it must not be true with a null parent.
    View root = inflater.inflate(R.layout.activity_home_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null. If both room_manager and hand_over
    // were absent, the search breaks at room_manager, so only that name appears in the exception.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.family_name;
      SettingItemView familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.room_manager;
      SettingItemView roomManager = ViewBindings.findChildViewById(rootView, id);
      if (roomManager == null) {
        break missingId;
      }

      id = R.id.device_count;
      SettingItemView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.family_location;
      SettingItemView familyLocation = ViewBindings.findChildViewById(rootView, id);
      if (familyLocation == null) {
        break missingId;
      }

      id = R.id.hand_over;
      SettingItemView handOver = ViewBindings.findChildViewById(rootView, id);
      if (handOver == null) {
        break missingId;
      }

      id = R.id.tv_member;
      TextView tvMember = ViewBindings.findChildViewById(rootView, id);
      if (tvMember == null) {
        break missingId;
      }

      id = R.id.member_list;
      RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast requires the layout's root to
      // be a LinearLayout.
      return new ActivityHomeEditBinding((LinearLayout) rootView, toolbar, familyName, roomManager, deviceCount, familyLocation, handOver, tvMember, memberList);
    }
    // Turns the numeric ID into its full resource name, in the form package:type/entry, so the
    // message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
