/*
 * Binds the activity_create_auto_scene layout, a ConstraintLayout root with sixteen required
 * children. These are six CreateSceneItemView rows, three RecyclerViews, three TextViews, a
 * ShapeableButton, a FrameLayout, a ShapeableLinearLayout and a TopBarView. The inflate overloads
 * create the tree and pass its root to bind. bind looks the sixteen ids up in order and builds the
 * binding through the private constructor only when every lookup succeeds. Callers then reach each
 * view through the final fields and the root through getRoot.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ActivityCreateAutoSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableButton btnCreate;

  @NonNull
  public final CreateSceneItemView cevtDelayTime;

  @NonNull
  public final CreateSceneItemView iconStyle;

  @NonNull
  public final FrameLayout layoutCreate;

  @NonNull
  public final ShapeableLinearLayout layoutMeshState;

  @NonNull
  public final CreateSceneItemView layoutMoreSetting;

  @NonNull
  public final RecyclerView rvAction;

  @NonNull
  public final RecyclerView rvCondition;

  @NonNull
  public final RecyclerView rvTrigger;

  @NonNull
  public final CreateSceneItemView sceneName;

  @NonNull
  public final CreateSceneItemView sceneRoom;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvConditionLogic;

  @NonNull
  public final TextView tvTrigger;

  @NonNull
  public final CreateSceneItemView validTime;

  /**
   * Takes seventeen arguments, the root plus sixteen children, assigned one to one. The order must
   * match the call at the end of bind: several parameters share a type, so a swap would compile
   * silently.
   */
  private ActivityCreateAutoSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableButton btnCreate, @NonNull CreateSceneItemView cevtDelayTime,
      @NonNull CreateSceneItemView iconStyle, @NonNull FrameLayout layoutCreate,
      @NonNull ShapeableLinearLayout layoutMeshState,
      @NonNull CreateSceneItemView layoutMoreSetting, @NonNull RecyclerView rvAction,
      @NonNull RecyclerView rvCondition, @NonNull RecyclerView rvTrigger,
      @NonNull CreateSceneItemView sceneName, @NonNull CreateSceneItemView sceneRoom,
      @NonNull TopBarView toolbar, @NonNull TextView tvAction, @NonNull TextView tvConditionLogic,
      @NonNull TextView tvTrigger, @NonNull CreateSceneItemView validTime) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.cevtDelayTime = cevtDelayTime;
    this.iconStyle = iconStyle;
    this.layoutCreate = layoutCreate;
    this.layoutMeshState = layoutMeshState;
    this.layoutMoreSetting = layoutMoreSetting;
    this.rvAction = rvAction;
    this.rvCondition = rvCondition;
    this.rvTrigger = rvTrigger;
    this.sceneName = sceneName;
    this.sceneRoom = sceneRoom;
    this.toolbar = toolbar;
    this.tvAction = tvAction;
    this.tvConditionLogic = tvConditionLogic;
    this.tvTrigger = tvTrigger;
    this.validTime = validTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAutoSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAutoSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. With attachToRoot false the inflater returns the new
    // root itself, which bind then casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_create_auto_scene, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAutoSceneBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Sixteen lookups follow in field-name order, and the first null one breaks out. For example,
    // if rv_condition and valid_time are both missing, only rv_condition is reported.
    missingId: {
      id = R.id.btn_create;
      ShapeableButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.cevt_delay_time;
      CreateSceneItemView cevtDelayTime = ViewBindings.findChildViewById(rootView, id);
      if (cevtDelayTime == null) {
        break missingId;
      }

      id = R.id.icon_style;
      CreateSceneItemView iconStyle = ViewBindings.findChildViewById(rootView, id);
      if (iconStyle == null) {
        break missingId;
      }

      id = R.id.layout_create;
      FrameLayout layoutCreate = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreate == null) {
        break missingId;
      }

      // layout_mesh_state is looked up as a ShapeableLinearLayout; the same typed lookup applies,
      // so a view of another class throws ClassCastException.
      id = R.id.layout_mesh_state;
      ShapeableLinearLayout layoutMeshState = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeshState == null) {
        break missingId;
      }

      id = R.id.layout_more_setting;
      // layout_more_setting must be a CreateSceneItemView despite its layout prefix. The lookup
      // result is cast to this type, so any other class throws ClassCastException rather than
      // breaking.
      CreateSceneItemView layoutMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreSetting == null) {
        break missingId;
      }

      // Nothing here sets an adapter or layout manager on the three RecyclerViews; this step only
      // finds them.
      id = R.id.rv_action;
      RecyclerView rvAction = ViewBindings.findChildViewById(rootView, id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.rv_condition;
      RecyclerView rvCondition = ViewBindings.findChildViewById(rootView, id);
      if (rvCondition == null) {
        break missingId;
      }

      id = R.id.rv_trigger;
      RecyclerView rvTrigger = ViewBindings.findChildViewById(rootView, id);
      if (rvTrigger == null) {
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

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_condition_logic;
      TextView tvConditionLogic = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionLogic == null) {
        break missingId;
      }

      id = R.id.tv_trigger;
      TextView tvTrigger = ViewBindings.findChildViewById(rootView, id);
      if (tvTrigger == null) {
        break missingId;
      }

      id = R.id.valid_time;
      CreateSceneItemView validTime = ViewBindings.findChildViewById(rootView, id);
      if (validTime == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null, so every public field of the new
      // instance is non-null. The cast assumes bind was given the layout root.
      return new ActivityCreateAutoSceneBinding((ConstraintLayout) rootView, btnCreate,
          cevtDelayTime, iconStyle, layoutCreate, layoutMeshState, layoutMoreSetting, rvAction,
          rvCondition, rvTrigger, sceneName, sceneRoom, toolbar, tvAction, tvConditionLogic,
          tvTrigger, validTime);
    }
    // id still holds the failing lookup, and getResourceName turns it into a package:id/name form,
    // for example ending in id/rv_condition, for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
