/*
 * Binds an item_scene_manager row: ivSelectState, a scene icon, name and description, a
 * CircleStateView and a CustomizeSwitchView under a LinearLayout root. The constructor finds every
 * child with findViewById on that root, so bind is only a cast plus construction, and both inflate
 * overloads end there.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.lib_widget.CircleStateView;
import com.belderix.lib_widget.CustomizeSwitchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.item_scene_manager: one scene row of the scene manager. */
public final class ItemSceneManagerBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final ImageView ivSelectState;
  @NonNull public final ImageView sceneIcon;
  @NonNull public final TextView sceneName;
  @NonNull public final TextView sceneDesc;
  @NonNull public final CircleStateView manualAction;
  @NonNull public final CustomizeSwitchView automationAction;

  private ItemSceneManagerBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    ivSelectState = root.findViewById(R.id.iv_select_state);
    sceneIcon = root.findViewById(R.id.scene_icon);
    sceneName = root.findViewById(R.id.scene_name);
    sceneDesc = root.findViewById(R.id.scene_desc);
    manualAction = root.findViewById(R.id.manual_action);
    automationAction = root.findViewById(R.id.automation_action);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ItemSceneManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the row detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row itself; true would hand back parent, which the
    // constructor would then search instead.
    View root = inflater.inflate(R.layout.item_scene_manager, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneManagerBinding bind(@NonNull View rootView) {
    // Throws ClassCastException here if the root is not a LinearLayout.
    return new ItemSceneManagerBinding((LinearLayout) rootView);
  }
}
