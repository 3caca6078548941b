/*
 * Wraps an inflated item_scene_status row and holds its three child views, looked up once so that
 * callers reuse them instead of searching the view tree again. Either inflate method creates the
 * row and hands it to bind, which casts it and lets the constructor run the lookups.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.item_scene_status: one unsynced or invalid scene. */
public final class ItemSceneStatusBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TextView sceneName;
  @NonNull public final TextView sceneDesc;
  @NonNull public final ImageView action;

  private ItemSceneStatusBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    sceneName = root.findViewById(R.id.scene_name);
    sceneDesc = root.findViewById(R.id.scene_desc);
    action = root.findViewById(R.id.action);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ItemSceneStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // below by hand, so calling with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_scene_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneStatusBinding bind(@NonNull View rootView) {
    return new ItemSceneStatusBinding((LinearLayout) rootView);
  }
}
