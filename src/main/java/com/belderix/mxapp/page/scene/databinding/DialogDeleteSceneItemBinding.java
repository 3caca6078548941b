/*
 * Maps the root LinearLayout of dialog_delete_scene_item and its cancel, delete and
 * perform_immediately TextViews to fields. Either inflate overload inflates the layout and passes
 * the root to bind. bind checks the children in the order cancel, delete, perform_immediately and
 * constructs the binding only when all three are found. Otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_delete_scene_item: run immediately (a gateway trigger with a duration),
 * delete, cancel.
 */
public final class DialogDeleteSceneItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView performImmediately;

  private DialogDeleteSceneItemBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView delete, @NonNull TextView performImmediately) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.delete = delete;
    this.performImmediately = performImmediately;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteSceneItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteSceneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the returned view the layout's root, which bind casts.
    // The parent is still used for layout params.
    View root = inflater.inflate(R.layout.dialog_delete_scene_item, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteSceneItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path knows which view was missing.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // Checked last, so if both delete and perform_immediately are absent, only R.id.delete is
      // reported.
      id = R.id.perform_immediately;
      TextView performImmediately = ViewBindings.findChildViewById(rootView, id);
      if (performImmediately == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new DialogDeleteSceneItemBinding((LinearLayout) rootView, cancel, delete,
          performImmediately);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
