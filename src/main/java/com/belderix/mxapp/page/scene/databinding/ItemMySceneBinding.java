/*
 * Binds an item_my_scene row holding a scene icon, a name, a description, a CircleStateView,
 * llAutomationAction and a CustomizeSwitchView. Children are looked up with findViewById inside
 * the constructor rather than in bind, so bind only casts the root and constructs. inflate creates
 * the row and hands it to bind.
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

import com.belderix.lib_widget.CircleStateView;
import com.belderix.lib_widget.CustomizeSwitchView;
import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.item_my_scene: a scene row with its run button or enable switch. */
public final class ItemMySceneBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView sceneIcon;
  @NonNull public final TextView sceneName;
  @NonNull public final TextView sceneDesc;
  @NonNull public final CircleStateView manualAction;
  @NonNull public final LinearLayout llAutomationAction;
  @NonNull public final CustomizeSwitchView automationAction;

  private ItemMySceneBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Lookups run on the cast root, so they cover the whole row, including the root view itself.
    sceneIcon = rootView.findViewById(R.id.scene_icon);
    sceneName = rootView.findViewById(R.id.scene_name);
    sceneDesc = rootView.findViewById(R.id.scene_desc);
    manualAction = rootView.findViewById(R.id.manual_action);
    llAutomationAction = rootView.findViewById(R.id.ll_automation_action);
    automationAction = rootView.findViewById(R.id.automation_action);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the row, which the constructor then
    // searches. parent still sets the row's layout params.
    View root = inflater.inflate(R.layout.item_my_scene, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMySceneBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException before any lookup runs.
    return new ItemMySceneBinding((LinearLayout) rootView);
  }
}
