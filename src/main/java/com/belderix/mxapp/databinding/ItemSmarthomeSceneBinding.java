/*
 * Binds the item_smarthome_scene layout to typed view fields. Both inflate overloads build the
 * view tree and hand it to bind, which finds four required children by id and wraps them with the
 * root in an immutable holder. A missing child makes bind throw, so callers never receive a
 * partial binding.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;
import com.belderix.mxapp.R;

public final class ItemSmarthomeSceneBinding implements ViewBinding {
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final View executeAction;

  @NonNull
  public final ImageView ivInvalid;

  @NonNull
  public final ImageView sceneIcon;

  @NonNull
  public final TextView sceneName;

  private ItemSmarthomeSceneBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull View executeAction, @NonNull ImageView ivInvalid, @NonNull ImageView sceneIcon,
      @NonNull TextView sceneName) {
    this.rootView = rootView;
    this.executeAction = executeAction;
    this.ivInvalid = ivInvalid;
    this.sceneIcon = sceneIcon;
    this.sceneName = sceneName;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmarthomeSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmarthomeSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view explicitly afterward; parent must be non-null
    // whenever attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.item_smarthome_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmarthomeSceneBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break leaves this block before the return, so control falls through to the throw below.
    missingId: {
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

      // The cast requires the layout's root element to be a ShapeableConstraintLayout.
      return new ItemSmarthomeSceneBinding((ShapeableConstraintLayout) rootView, executeAction,
          ivInvalid, sceneIcon, sceneName);
    }
    // id still holds the first id whose lookup failed, since each check stops the sequence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
