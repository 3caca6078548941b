/*
 * Collects typed references to the ten required views of the activity_manual_scene_info layout,
 * rooted at a ConstraintLayout. Both inflate overloads create the layout and funnel into bind,
 * which is also usable on a tree inflated elsewhere. bind resolves the ids in a fixed order and
 * fills the public final fields through the private constructor only after every lookup succeeds.
 * Four of the fields are CreateSceneItemView instances, so the layout must declare that exact type
 * for each of those ids. Any absent id raises a NullPointerException naming it.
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

import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView;

public final class ActivityManualSceneInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is handed to ConstraintLayout, so passing the root
   * of a differently typed layout throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableButton btnNext;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final CreateSceneItemView iconStyle;

  @NonNull
  public final LinearLayout layoutCreate;

  @NonNull
  public final ShapeableLinearLayout layoutMeshState;

  @NonNull
  public final CreateSceneItemView layoutMoreSetting;

  @NonNull
  public final CreateSceneItemView sceneName;

  @NonNull
  public final CreateSceneItemView sceneRoom;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private; bind is the only caller, and it calls only once all ten references have been found.
   */
  private ActivityManualSceneInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableButton btnNext, @NonNull RecyclerView deviceList,
      @NonNull CreateSceneItemView iconStyle, @NonNull LinearLayout layoutCreate,
      @NonNull ShapeableLinearLayout layoutMeshState,
      @NonNull CreateSceneItemView layoutMoreSetting, @NonNull CreateSceneItemView sceneName,
      @NonNull CreateSceneItemView sceneRoom, @NonNull TopBarView toolbar,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.deviceList = deviceList;
    this.iconStyle = iconStyle;
    this.layoutCreate = layoutCreate;
    this.layoutMeshState = layoutMeshState;
    this.layoutMoreSetting = layoutMoreSetting;
    this.sceneName = sceneName;
    this.sceneRoom = sceneRoom;
    this.toolbar = toolbar;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManualSceneInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false. The result is detached
    // and laid out with no parent params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManualSceneInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is deliberately false so that root is the layout's own top view. Attachment
    // happens separately below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_manual_scene_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManualSceneInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it identifies which view was missing.
    int id;
    missingId: {
      id = R.id.btn_next;
      // The type is inferred from the assignment target, so a view under btn_next that is not a
      // ShapeableButton fails with ClassCastException rather than this method's
      // NullPointerException.
      ShapeableButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.icon_style;
      // icon_style, layout_more_setting, scene_name and scene_room must all be CreateSceneItemView
      // for these lookups to succeed.
      CreateSceneItemView iconStyle = ViewBindings.findChildViewById(rootView, id);
      if (iconStyle == null) {
        break missingId;
      }

      id = R.id.layout_create;
      LinearLayout layoutCreate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreate == null) {
        break missingId;
      }

      id = R.id.layout_mesh_state;
      ShapeableLinearLayout layoutMeshState = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeshState == null) {
        break missingId;
      }

      id = R.id.layout_more_setting;
      CreateSceneItemView layoutMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreSetting == null) {
        break missingId;
      }

      id = R.id.scene_name;
      CreateSceneItemView sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      id = R.id.scene_room;
      CreateSceneItemView sceneRoom = ViewBindings.findChildViewById(rootView, id);
      if (sceneRoom == null) {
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

      // Only reached after every check passed. The ten views are handed to the constructor in its
      // parameter order, which differs from nothing else in the method.
      return new ActivityManualSceneInfoBinding((ConstraintLayout) rootView, btnNext, deviceList,
          iconStyle, layoutCreate, layoutMeshState, layoutMoreSetting, sceneName, sceneRoom, toolbar,
          tvDesc);
    }
    // Converts the failing id into its qualified name so the message states which layout entry is
    // absent, for example Missing required view with ID: <package>:id/tv_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
