/*
 * Gives typed access to activity_scene_status: a top bar, a list container, heading and
 * RecyclerView pairs for not-synced and expired scenes, and an empty view. bind passes the root to
 * the constructor. The constructor fills each field through findViewById on that root without
 * checking the results, so binding succeeds even when an ID is absent.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.activity_scene_status: the unsynced and invalid scenes. */
public final class ActivitySceneStatusBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TopBarView toolbar;
  @NonNull public final LinearLayout list;
  @NonNull public final TextView tvNotSyncedScene;
  @NonNull public final RecyclerView rvNotSyncedScene;
  @NonNull public final TextView tvExpiredScene;
  @NonNull public final RecyclerView rvExpiredScene;
  @NonNull public final EmptyView emptyView;

  /**
   * Views nested at any depth are found, because View.findViewById searches the root's whole
   * subtree. An ID that is not present yields a null field.
   */
  private ActivitySceneStatusBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    toolbar = root.findViewById(R.id.toolbar);
    list = root.findViewById(R.id.list);
    tvNotSyncedScene = root.findViewById(R.id.tv_not_synced_scene);
    rvNotSyncedScene = root.findViewById(R.id.rv_not_synced_scene);
    tvExpiredScene = root.findViewById(R.id.tv_expired_scene);
    rvExpiredScene = root.findViewById(R.id.rv_expired_scene);
    emptyView = root.findViewById(R.id.empty_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ActivitySceneStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the layout root. addView needs a non-null parent
    // when attaching.
    View root = inflater.inflate(R.layout.activity_scene_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneStatusBinding bind(@NonNull View rootView) {
    // The cast is the only check made on the given view.
    return new ActivitySceneStatusBinding((LinearLayout) rootView);
  }
}
