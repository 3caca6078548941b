/*
 * Maps the root LinearLayout of dialog_scene_manage and its tv_auto_manager, tv_cancel and
 * tv_manual_manager TextViews to fields. Each inflate overload inflates the layout and hands the
 * root to bind. bind looks the three up in that order and constructs the binding only when all are
 * present. The first one missing is named in a NullPointerException.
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
 * Binding for R.layout.dialog_scene_manage: manage scenes, manage automations, cancel.
 */
public final class DialogSceneManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAutoManager;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvManualManager;

  private DialogSceneManageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAutoManager,
      @NonNull TextView tvCancel, @NonNull TextView tvManualManager) {
    this.rootView = rootView;
    this.tvAutoManager = tvAutoManager;
    this.tvCancel = tvCancel;
    this.tvManualManager = tvManualManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSceneManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSceneManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is kept from attaching so it returns the layout root, which bind casts, instead of
    // the parent.
    View root = inflater.inflate(R.layout.dialog_scene_manage, parent, false);
    // parent must not be null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSceneManageBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.tv_auto_manager;
      TextView tvAutoManager = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoManager == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Last in the order, so it is reported only when tv_auto_manager and tv_cancel were both
      // found.
      id = R.id.tv_manual_manager;
      TextView tvManualManager = ViewBindings.findChildViewById(rootView, id);
      if (tvManualManager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new DialogSceneManageBinding((LinearLayout) rootView, tvAutoManager, tvCancel,
          tvManualManager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
