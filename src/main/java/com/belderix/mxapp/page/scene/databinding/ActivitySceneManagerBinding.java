/*
 * Provides typed access to the eight required views of the activity_scene_manager layout, rooted
 * at a ConstraintLayout. inflate creates the tree, optionally adds it to a parent, and calls bind.
 * bind checks each id in turn and builds the binding only when all views are present. Its toolbar
 * field is topBar, resolved from the top_bar id. A missing view raises a NullPointerException with
 * the resource name of the first id that failed.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;

public final class ActivitySceneManagerBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so binding a tree whose root is another type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ShapeableImageView ivDelete;

  @NonNull
  public final LinearLayout layoutDelete;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final TopBarView topBar;

  /**
   * Private, called only by bind after every lookup has returned non-null.
   */
  private ActivitySceneManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEdit, @NonNull ImageView btnSearch, @NonNull EmptyView emptyView,
      @NonNull ShapeableImageView ivDelete, @NonNull LinearLayout layoutDelete,
      @NonNull SwipeRefreshLayout refresh, @NonNull RecyclerView sceneList,
      @NonNull TopBarView topBar) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnSearch = btnSearch;
    this.emptyView = emptyView;
    this.ivDelete = ivDelete;
    this.layoutDelete = layoutDelete;
    this.refresh = refresh;
    this.sceneList = sceneList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the tree is created standalone and the caller adds getRoot()
    // where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root rather than the parent. The optional
    // attach below then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scene_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneManagerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves id pointing at the view that was missing. If
    // refresh is absent, the five views found before it are discarded and refresh is named in the
    // error.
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
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      // The lookup result is cast to the declared type, so a view with this id must be a
      // ShapeableImageView. A different type fails with ClassCastException, not the missing-view
      // error.
      ShapeableImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.layout_delete;
      LinearLayout layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.refresh;
      // A view with the refresh id must be a SwipeRefreshLayout somewhere below the root;
      // findChildViewById does not check the root itself.
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.scene_list;
      RecyclerView sceneList = ViewBindings.findChildViewById(rootView, id);
      if (sceneList == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so every field of the new binding is
      // non-null.
      return new ActivitySceneManagerBinding((ConstraintLayout) rootView, btnEdit, btnSearch,
          emptyView, ivDelete, layoutDelete, refresh, sceneList, topBar);
    }
    // Resolves the failing numeric id into its package-qualified resource name to build the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
