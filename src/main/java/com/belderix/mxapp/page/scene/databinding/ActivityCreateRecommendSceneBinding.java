/*
 * Binds the activity_create_recommend_scene layout: a ConstraintLayout root holding a
 * RecyclerView, a CreateSceneItemView, an ImageView, a ShapeableButton, a TextView and a
 * TopBarView. inflate builds the tree and passes its root to bind, which resolves the six ids in
 * order. Only then does bind construct the binding, so the public fields are never null.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView;

public final class ActivityCreateRecommendSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView actions;

  @NonNull
  public final CreateSceneItemView iconStyle;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final TextView text;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Private; bind is the sole caller and calls it only once all six views are found.
   */
  private ActivityCreateRecommendSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView actions, @NonNull CreateSceneItemView iconStyle,
      @NonNull ImageView ivFavorite, @NonNull ShapeableButton next, @NonNull TextView text,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.actions = actions;
    this.iconStyle = iconStyle;
    this.ivFavorite = ivFavorite;
    this.next = next;
    this.text = text;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateRecommendSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateRecommendSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root, not the parent, and that
    // root is what bind needs to cast.
    View root = inflater.inflate(R.layout.activity_create_recommend_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateRecommendSceneBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookup order is alphabetical by field, so a layout missing both iv_favorite and toolbar is
    // reported as missing iv_favorite.
    missingId: {
      id = R.id.actions;
      RecyclerView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.icon_style;
      CreateSceneItemView iconStyle = ViewBindings.findChildViewById(rootView, id);
      if (iconStyle == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.next;
      // next must be a ShapeableButton. The typed lookup casts the found view, so another view
      // class throws ClassCastException instead of breaking.
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast expects bind to be given the layout root itself; passing a child view throws
      // ClassCastException.
      return new ActivityCreateRecommendSceneBinding((ConstraintLayout) rootView, actions, iconStyle,
          ivFavorite, next, text, toolbar);
    }
    // After a break, id names the failed lookup, and the message uses its full resource name
    // rather than the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
