/*
 * Binds the fragment_my_scene layout to thirteen typed fields under a ConstraintLayout root. The
 * fields include two RecyclerViews with their RelativeLayout sections and title and state
 * TextViews, a NestedScrollView, a ShapeableLinearLayout and add controls. inflate builds the tree
 * and hands its root to bind. bind resolves all thirteen ids in a fixed order and builds the
 * binding through the private constructor only when each one was found. The object holds
 * references only: nothing in this class sets text, adapters or listeners, so callers configure
 * the views after binding.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.mxapp.page.scene.R;

public final class FragmentMySceneBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; each public field is a view found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView invalidSceneDesc;

  @NonNull
  public final LinearLayout layoutAdd;

  @NonNull
  public final ShapeableLinearLayout llHasBadScenes;

  @NonNull
  public final NestedScrollView llScene;

  @NonNull
  public final RelativeLayout rlAuto;

  @NonNull
  public final RelativeLayout rlManual;

  @NonNull
  public final RecyclerView rvAutoScene;

  @NonNull
  public final RecyclerView rvManualScene;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvAutoState;

  @NonNull
  public final TextView tvAutoStateTitle;

  @NonNull
  public final TextView tvManualState;

  @NonNull
  public final TextView tvManualStateTitle;

  /**
   * Private, so the only path to an instance is bind, which guarantees that all thirteen arguments
   * are non-null.
   */
  private FragmentMySceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView invalidSceneDesc, @NonNull LinearLayout layoutAdd,
      @NonNull ShapeableLinearLayout llHasBadScenes, @NonNull NestedScrollView llScene,
      @NonNull RelativeLayout rlAuto, @NonNull RelativeLayout rlManual,
      @NonNull RecyclerView rvAutoScene, @NonNull RecyclerView rvManualScene,
      @NonNull TextView tvAdd, @NonNull TextView tvAutoState, @NonNull TextView tvAutoStateTitle,
      @NonNull TextView tvManualState, @NonNull TextView tvManualStateTitle) {
    // The constructor only stores references. No adapter or layout manager is set on rvAutoScene
    // or rvManualScene here, so the caller must supply them before the lists show anything.
    this.rootView = rootView;
    this.invalidSceneDesc = invalidSceneDesc;
    this.layoutAdd = layoutAdd;
    this.llHasBadScenes = llHasBadScenes;
    this.llScene = llScene;
    this.rlAuto = rlAuto;
    this.rlManual = rlManual;
    this.rvAutoScene = rvAutoScene;
    this.rvManualScene = rvManualScene;
    this.tvAdd = tvAdd;
    this.tvAutoState = tvAutoState;
    this.tvAutoStateTitle = tvAutoStateTitle;
    this.tvManualState = tvManualState;
    this.tvManualStateTitle = tvManualStateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMySceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller receives a detached root without layout
    // params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always given to the inflater: attaching there would return the parent in place of
    // this layout's root, and the lookups in bind would then run on the wrong view.
    View root = inflater.inflate(R.layout.fragment_my_scene, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMySceneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every one of the thirteen ids must exist for bind to succeed; a view that a screen leaves
    // unused must still be in the layout. Lookups run in field order, and id is reassigned before
    // each, so a break leaves it on the first missing view.
    missingId: {
      id = R.id.invalid_scene_desc;
      // findChildViewById searches the root's children, so an id on the root itself would not
      // match.
      TextView invalidSceneDesc = ViewBindings.findChildViewById(rootView, id);
      if (invalidSceneDesc == null) {
        break missingId;
      }

      id = R.id.layout_add;
      LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.ll_has_bad_scenes;
      ShapeableLinearLayout llHasBadScenes = ViewBindings.findChildViewById(rootView, id);
      if (llHasBadScenes == null) {
        break missingId;
      }

      id = R.id.ll_scene;
      NestedScrollView llScene = ViewBindings.findChildViewById(rootView, id);
      if (llScene == null) {
        break missingId;
      }

      id = R.id.rl_auto;
      RelativeLayout rlAuto = ViewBindings.findChildViewById(rootView, id);
      if (rlAuto == null) {
        break missingId;
      }

      id = R.id.rl_manual;
      RelativeLayout rlManual = ViewBindings.findChildViewById(rootView, id);
      if (rlManual == null) {
        break missingId;
      }

      id = R.id.rv_auto_scene;
      RecyclerView rvAutoScene = ViewBindings.findChildViewById(rootView, id);
      if (rvAutoScene == null) {
        break missingId;
      }

      id = R.id.rv_manual_scene;
      RecyclerView rvManualScene = ViewBindings.findChildViewById(rootView, id);
      if (rvManualScene == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_auto_state;
      TextView tvAutoState = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoState == null) {
        break missingId;
      }

      id = R.id.tv_auto_state_title;
      TextView tvAutoStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStateTitle == null) {
        break missingId;
      }

      id = R.id.tv_manual_state;
      TextView tvManualState = ViewBindings.findChildViewById(rootView, id);
      if (tvManualState == null) {
        break missingId;
      }

      id = R.id.tv_manual_state_title;
      TextView tvManualStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManualStateTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new FragmentMySceneBinding((ConstraintLayout) rootView, invalidSceneDesc, layoutAdd,
          llHasBadScenes, llScene, rlAuto, rlManual, rvAutoScene, rvManualScene, tvAdd,
          tvAutoState, tvAutoStateTitle, tvManualState, tvManualStateTitle);
    }
    // Resolves the failed numeric id to its package:type/entry name so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return of bind; a caller never sees null here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
