/*
 * Binds item_room_scene, a scene row of icon, name, an action area and an invalid marker beneath a
 * ConstraintLayout root. inflate builds the views and passes the root to bind, which checks
 * scene_icon, scene_name, execute_action and iv_invalid in that order. A binding is returned only
 * when all four exist; otherwise bind throws naming the first absent ID. ItemRoomEditSceneBinding
 * uses the same IDs and adds a selection icon.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of item_room_scene. */
public final class ItemRoomSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView sceneIcon;

  @NonNull
  public final TextView sceneName;

  /**
   * Declared as plain View, so the layout may give execute_action any widget class without
   * breaking bind.
   */
  @NonNull
  public final View executeAction;

  @NonNull
  public final ImageView ivInvalid;

  private ItemRoomSceneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView sceneIcon, @NonNull TextView sceneName, @NonNull View executeAction, @NonNull ImageView ivInvalid) {
    this.rootView = rootView;
    this.sceneIcon = sceneIcon;
    this.sceneName = sceneName;
    this.executeAction = executeAction;
    this.ivInvalid = ivInvalid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only after inflation, so bind always gets the row root and not the parent
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.item_room_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scene_icon;
      ImageView sceneIcon = ViewBindings.findChildViewById(rootView, id);
      if (sceneIcon == null) {
        break missingId;
      }

      id = R.id.scene_name;
      TextView sceneName = ViewBindings.findChildViewById(rootView, id);
      if (sceneName == null) {
        break missingId;
      }

      id = R.id.execute_action;
      View executeAction = ViewBindings.findChildViewById(rootView, id);
      if (executeAction == null) {
        break missingId;
      }

      id = R.id.iv_invalid;
      ImageView ivInvalid = ViewBindings.findChildViewById(rootView, id);
      if (ivInvalid == null) {
        break missingId;
      }

      // Reached only after all four lookups are non-null, so every field of the new binding holds
      // a real view.
      return new ItemRoomSceneBinding((ConstraintLayout) rootView, sceneIcon, sceneName, executeAction, ivInvalid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
