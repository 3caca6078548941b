/*
 * Gives typed access to activity_scene_setting: a top bar, a CreateSceneItemView for the type, the
 * layoutCommonly row with the ivFavorite image, and a delete label. bind wraps the root, and the
 * constructor resolves each field with findViewById without checking whether it was found.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.activity_scene_setting: a scene's settings: type, shown in common, delete. */
public final class ActivitySceneSettingBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TopBarView toolbar;
  @NonNull public final CreateSceneItemView itemType;
  @NonNull public final LinearLayout layoutCommonly;
  @NonNull public final ImageView ivFavorite;
  @NonNull public final TextView tvDelete;

  /**
   * A missing ID leaves its field null instead of failing here, since findViewById's result is
   * stored unchecked.
   */
  private ActivitySceneSettingBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    toolbar = root.findViewById(R.id.toolbar);
    itemType = root.findViewById(R.id.item_type);
    layoutCommonly = root.findViewById(R.id.layout_commonly);
    ivFavorite = root.findViewById(R.id.iv_favorite);
    tvDelete = root.findViewById(R.id.tv_delete);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ActivitySceneSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root. A non-null parent is needed whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scene_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneSettingBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivitySceneSettingBinding((LinearLayout) rootView);
  }
}
