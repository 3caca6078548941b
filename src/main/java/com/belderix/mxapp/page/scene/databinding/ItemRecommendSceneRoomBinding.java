/*
 * Binds an item_recommend_scene_room row, a LinearLayout with an icon and a name TextView. inflate
 * creates the row and bind resolves both children, so a caller that already has a row view can
 * skip inflation and call bind alone.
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
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_recommend_scene_room. */
public final class ItemRecommendSceneRoomBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView name;

  private ItemRecommendSceneRoomBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Creates the row detached and without layout params from a parent.
   */
  @NonNull public static ItemRecommendSceneRoomBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemRecommendSceneRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent; the addView below attaches when asked.
    View root = inflater.inflate(R.layout.item_recommend_scene_room, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemRecommendSceneRoomBinding bind(@NonNull View rootView) {
    // icon is checked before name, so the message names icon when both are absent.
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
    TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
    if (name == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.name));
    // Throws ClassCastException if the root is some other view type.
    return new ItemRecommendSceneRoomBinding((LinearLayout) rootView, icon, name);
  }
}
