/*
 * Wraps the activity_create_local_rule layout so callers reach its seven named child views through
 * typed final fields instead of repeated id lookups. Both inflate overloads end in bind, and bind
 * is the only caller of the private constructor, so any instance holds a non-null reference to
 * every view. When the layout lacks any of the seven ids, bind throws instead of returning a
 * partly filled binding.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class ActivityCreateLocalRuleBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; every public field below is found by searching under
   * this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnAddAction;

  @NonNull
  public final CreateSceneItemView condition;
  @NonNull
  public final TextView deleteScene;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final CreateSceneItemView sceneName;

  @NonNull
  public final TopBarView toolbar;

  private ActivityCreateLocalRuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnAddAction, @NonNull CreateSceneItemView condition,
      @NonNull TextView deleteScene, @NonNull RecyclerView deviceList,
      @NonNull ShapeableButton next, @NonNull CreateSceneItemView sceneName,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.btnAddAction = btnAddAction;
    this.condition = condition;
    this.deleteScene = deleteScene;
    this.deviceList = deviceList;
    this.next = next;
    this.sceneName = sceneName;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateLocalRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater drops the root's layout params and leaves the view
    // unattached, so the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateLocalRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here because inflating with attach set to true returns the parent
    // instead of the new root, and bind would then search the wrong view; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_create_local_rule, parent, false);
    if (attachToParent) {
      // The parent is @Nullable, but attachToParent true with a null parent throws a
      // NullPointerException here, so any caller that attaches must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateLocalRuleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are checked in a fixed order and id is reassigned before each lookup, so after a
    // break it names the view that failed. If both condition and toolbar are absent, only
    // condition is reported.
    missingId: {
      id = R.id.btn_add_action;
      // findChildViewById searches the root's children, so an id placed on the root view itself
      // would not be found here.
      LinearLayout btnAddAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAction == null) {
        break missingId;
      }

      id = R.id.condition;
      CreateSceneItemView condition = ViewBindings.findChildViewById(rootView, id);
      if (condition == null) {
        break missingId;
      }

      id = R.id.delete_scene;
      TextView deleteScene = ViewBindings.findChildViewById(rootView, id);
      if (deleteScene == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.next;
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.scene_name;
      CreateSceneItemView sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast still throws ClassCastException
      // when the view passed in is not a ConstraintLayout.
      return new ActivityCreateLocalRuleBinding((ConstraintLayout) rootView, btnAddAction,
          condition, deleteScene, deviceList, next, sceneName, toolbar);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
