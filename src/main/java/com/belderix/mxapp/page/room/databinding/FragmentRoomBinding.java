/*
 * Wraps the room fragment layout: bind finds six children under the root LinearLayout and keeps
 * them in final fields. They are two plain views named wrapper and ble_state, an edit icon, a room
 * TabLayout, a SwipeRefreshLayout and a ViewPager2. Lookups stop at the first missing id and throw
 * a NullPointerException naming it, so the layout and these fields must stay in step.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of fragment_room. */
public final class FragmentRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * wrapper and bleState are typed as View, so bind accepts any view type with these ids.
   */
  @NonNull
  public final View wrapper;

  @NonNull
  public final View bleState;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final TabLayout tabLayoutRoom;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final ViewPager2 viewPager2;

  private FragmentRoomBinding(@NonNull LinearLayout rootView, @NonNull View wrapper, @NonNull View bleState, @NonNull ImageView ivEdit, @NonNull TabLayout tabLayoutRoom, @NonNull SwipeRefreshLayout refresh, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.wrapper = wrapper;
    this.bleState = bleState;
    this.ivEdit = ivEdit;
    this.tabLayoutRoom = tabLayoutRoom;
    this.refresh = refresh;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes in XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a given parent still provides layout params, and attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup, so the break leaves it on the missing view: with
    // ble_state absent, the message names ble_state.
    missingId: {
      id = R.id.wrapper;
      View wrapper = ViewBindings.findChildViewById(rootView, id);
      if (wrapper == null) {
        break missingId;
      }

      id = R.id.ble_state;
      View bleState = ViewBindings.findChildViewById(rootView, id);
      if (bleState == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.tab_layout_room;
      TabLayout tabLayoutRoom = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutRoom == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // All six were found; rootView must be a LinearLayout for the cast.
      return new FragmentRoomBinding((LinearLayout) rootView, wrapper, bleState, ivEdit, tabLayoutRoom, refresh, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
