/*
 * Holds the root FrameLayout of item_add_scene and the CreateSceneItemView found under it by
 * R.id.scene_item. The inflate overloads inflate the layout and pass the root to bind, which casts
 * it and leaves the lookup to the constructor.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.item_add_scene: the "add" row under a scene section. */
public final class ItemAddSceneBinding implements ViewBinding {
  @NonNull private final FrameLayout root_;
  @NonNull public final CreateSceneItemView sceneItem;

  /**
   * The lookup uses View.findViewById, which also matches the root itself. No null check follows,
   * so sceneItem is whatever that call returns.
   */
  private ItemAddSceneBinding(@NonNull FrameLayout root) {
    this.root_ = root;
    sceneItem = root.findViewById(R.id.scene_item);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ItemAddSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the FrameLayout root; a non-null parent is needed
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddSceneBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new ItemAddSceneBinding((FrameLayout) rootView);
  }
}
