/*
 * Maps the root LinearLayout of dialog_scene_icon_and_color and its icons RecyclerView to fields.
 * The inflate overloads inflate the layout and pass the root to bind. bind looks up icons by id
 * and either builds the binding or throws a NullPointerException that names the id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_scene_icon_and_color: the list of scene icons.
 */
public final class DialogSceneIconAndColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView icons;

  private DialogSceneIconAndColorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView icons) {
    this.rootView = rootView;
    this.icons = icons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSceneIconAndColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSceneIconAndColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent; attaching, if asked for,
    // follows with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scene_icon_and_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSceneIconAndColorBinding bind(@NonNull View rootView) {
    // With a single lookup, the error path can only report R.id.icons.
    int id;
    missingId: {
      id = R.id.icons;
      RecyclerView icons = ViewBindings.findChildViewById(rootView, id);
      if (icons == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogSceneIconAndColorBinding((LinearLayout) rootView, icons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
