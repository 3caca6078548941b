/*
 * Wraps the activity_device_scene layout: a ConstraintLayout root with an EmptyView, a
 * NestedScrollView, two RecyclerViews, a TopBarView and two TextViews. Inflation runs through
 * inflate, which passes the new root to bind. bind searches for the seven children by id in
 * declaration order. It returns a binding only when each one is present. Otherwise it throws a
 * NullPointerException naming the first absent id, so code holding a binding can use every field
 * without null checks.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivityDeviceSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  /**
   * Typed as NestedScrollView; the view with id ll_scene must be that type, or the assignment in
   * bind fails.
   */
  @NonNull
  public final NestedScrollView llScene;

  @NonNull
  public final RecyclerView rvAutoScene;

  @NonNull
  public final RecyclerView rvManualScene;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvAutoStateTitle;

  @NonNull
  public final TextView tvManualStateTitle;

  /**
   * Only bind calls this, and only once all seven lookups have returned views.
   */
  private ActivityDeviceSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull NestedScrollView llScene,
      @NonNull RecyclerView rvAutoScene, @NonNull RecyclerView rvManualScene,
      @NonNull TopBarView toolbar, @NonNull TextView tvAutoStateTitle,
      @NonNull TextView tvManualStateTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.llScene = llScene;
    this.rvAutoScene = rvAutoScene;
    this.rvManualScene = rvManualScene;
    this.toolbar = toolbar;
    this.tvAutoStateTitle = tvAutoStateTitle;
    this.tvManualStateTitle = tvManualStateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached for the caller to attach or set as
    // content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is split from inflation: the inflater never attaches, and addView runs only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSceneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is assigned before its lookup, so a break leaves id pointing at the first missing
    // child; e.g. with rv_manual_scene missing, id is R.id.rv_manual_scene, and toolbar plus both
    // title TextViews are never looked up.
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ll_scene;
      NestedScrollView llScene = ViewBindings.findChildViewById(rootView, id);
      if (llScene == null) {
        break missingId;
      }

      id = R.id.rv_auto_scene;
      RecyclerView rvAutoScene = ViewBindings.findChildViewById(rootView, id);
      if (rvAutoScene == null) {
        break missingId;
      }

      id = R.id.rv_manual_scene;
      RecyclerView rvManualScene = ViewBindings.findChildViewById(rootView, id);
      if (rvManualScene == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_auto_state_title;
      TextView tvAutoStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStateTitle == null) {
        break missingId;
      }

      id = R.id.tv_manual_state_title;
      TextView tvManualStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManualStateTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ActivityDeviceSceneBinding((ConstraintLayout) rootView, emptyView, llScene,
          rvAutoScene, rvManualScene, toolbar, tvAutoStateTitle, tvManualStateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name of the first missing view, in
    // package:id/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
