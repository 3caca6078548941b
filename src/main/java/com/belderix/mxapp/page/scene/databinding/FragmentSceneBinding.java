/*
 * Binds the fragment_scene layout, whose root is a SwipeRefreshLayout, to a plain View, an
 * ImageView, a TabLayout, a ViewPager2 and the root itself. Four of the views are found by id
 * under the root. The fifth, refresh, is simply the root cast to its type, so refresh and getRoot
 * return the same object. bind is the only caller of the private constructor and throws when any
 * searched id is absent.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.belderix.mxapp.page.scene.R;

public final class FragmentSceneBinding implements ViewBinding {
  /**
   * The same object as the public refresh field below.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final View bleState;

  @NonNull
  public final ImageView ivEdit;

  /**
   * Not looked up by id: bind assigns the root itself, so calls on refresh act on the view that
   * getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TabLayout sceneHomeTabLayout;

  @NonNull
  public final ViewPager2 sceneViewPager;

  private FragmentSceneBinding(@NonNull SwipeRefreshLayout rootView, @NonNull View bleState,
      @NonNull ImageView ivEdit, @NonNull SwipeRefreshLayout refresh,
      @NonNull TabLayout sceneHomeTabLayout, @NonNull ViewPager2 sceneViewPager) {
    this.rootView = rootView;
    this.bleState = bleState;
    this.ivEdit = ivEdit;
    this.refresh = refresh;
    this.sceneHomeTabLayout = sceneHomeTabLayout;
    this.sceneViewPager = sceneViewPager;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here because attaching during inflation would return the parent instead of
    // the SwipeRefreshLayout root.
    View root = inflater.inflate(R.layout.fragment_scene, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and no parent was given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only four ids are searched; the first one missing leaves the block with id still set to it.
    missingId: {
      id = R.id.ble_state;
      // Typed as a plain View, so only View methods are available on bleState without a cast.
      View bleState = ViewBindings.findChildViewById(rootView, id);
      if (bleState == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children, so an id on the root could never be
      // found that way; the root is cast and used directly. The cast throws ClassCastException if
      // the root is not a SwipeRefreshLayout.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      id = R.id.scene_home_tab_layout;
      TabLayout sceneHomeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sceneHomeTabLayout == null) {
        break missingId;
      }

      id = R.id.scene_view_pager;
      ViewPager2 sceneViewPager = ViewBindings.findChildViewById(rootView, id);
      if (sceneViewPager == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as refresh.
      return new FragmentSceneBinding((SwipeRefreshLayout) rootView, bleState, ivEdit, refresh,
          sceneHomeTabLayout, sceneViewPager);
    }
    // Converts the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
