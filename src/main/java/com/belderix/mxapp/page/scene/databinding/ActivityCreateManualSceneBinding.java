/*
 * Binds the activity_create_manual_scene layout to nine typed fields: a container, two text views,
 * a list, three CreateSceneItemView rows, a button and a top bar. Either inflate overload builds
 * the view tree and passes its root to bind. bind looks up every id and is the only caller of the
 * private constructor, so a returned binding never holds a null view. getRoot exposes the
 * ConstraintLayout at the top of the tree, and the fields are references into that same tree.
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

public final class ActivityCreateManualSceneBinding implements ViewBinding {
  /**
   * The root is private and reachable through getRoot. The nine public fields are its descendants,
   * so they live and die with it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addTask;

  @NonNull
  public final TextView deleteScene;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final CreateSceneItemView iconStyle;

  @NonNull
  public final CreateSceneItemView manualSceneName;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final CreateSceneItemView quickStart;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   */
  private ActivityCreateManualSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addTask, @NonNull TextView deleteScene,
      @NonNull RecyclerView deviceList, @NonNull CreateSceneItemView iconStyle,
      @NonNull CreateSceneItemView manualSceneName, @NonNull ShapeableButton next,
      @NonNull CreateSceneItemView quickStart, @NonNull TopBarView toolbar,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.addTask = addTask;
    this.deleteScene = deleteScene;
    this.deviceList = deviceList;
    this.iconStyle = iconStyle;
    this.manualSceneName = manualSceneName;
    this.next = next;
    this.quickStart = quickStart;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateManualSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the overload with no parent and no attaching, so the root is returned detached and
    // without layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateManualSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false to the inflater even when attachToParent is true. With true, the
    // inflater would return the parent instead of this layout's root, and bind would look for the
    // ids in the wrong view.
    View root = inflater.inflate(R.layout.activity_create_manual_scene, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateManualSceneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // There are nine lookups, in the same order as the fields. The first one that returns null
    // leaves the block with id still holding that view's id, so later views are not checked and
    // only the first gap is reported.
    missingId: {
      id = R.id.add_task;
      // The search covers the root's children and not the root itself.
      LinearLayout addTask = ViewBindings.findChildViewById(rootView, id);
      if (addTask == null) {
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

      id = R.id.icon_style;
      CreateSceneItemView iconStyle = ViewBindings.findChildViewById(rootView, id);
      if (iconStyle == null) {
        break missingId;
      }

      id = R.id.manual_scene_name;
      CreateSceneItemView manualSceneName = ViewBindings.findChildViewById(rootView, id);
      if (manualSceneName == null) {
        break missingId;
      }

      id = R.id.next;
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.quick_start;
      CreateSceneItemView quickStart = ViewBindings.findChildViewById(rootView, id);
      if (quickStart == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Reached only once all nine views were found. If the given root is not a ConstraintLayout,
      // the cast throws ClassCastException, even though every child exists.
      return new ActivityCreateManualSceneBinding((ConstraintLayout) rootView, addTask, deleteScene,
          deviceList, iconStyle, manualSceneName, next, quickStart, toolbar, tvDesc);
    }
    // The resource name of the failed id, in package:type/entry form, makes the message point at
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind's @NonNull return; it never hands back null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
