/*
 * Binds item_scene_icon, whose root is itself the ImageView. No children are looked up, so bind
 * only guards against null and casts.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.item_scene_icon: one scene icon, the root itself.
 */
public final class ItemSceneIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ItemSceneIconBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the ImageView root for bind to cast; true would return parent.
    View root = inflater.inflate(R.layout.item_scene_icon, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneIconBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast, since casting null succeeds, and would
    // yield a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new ItemSceneIconBinding((ImageView) rootView);
  }
}
