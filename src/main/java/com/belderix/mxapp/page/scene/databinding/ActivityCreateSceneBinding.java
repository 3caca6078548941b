/*
 * Gives typed references to the children of the activity_create_scene layout. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up each required child by
 * id and builds an instance through the private constructor only when all seven are found. getRoot
 * then returns the LinearLayout root for use as the screen's content. If any child is absent,
 * binding stops with a NullPointerException that names the missing id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;

public final class ActivityCreateSceneBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to LinearLayout, so a root of any
   * other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeviceChange;

  @NonNull
  public final ImageView ivManualControl;

  @NonNull
  public final ImageView ivTimer;

  @NonNull
  public final LinearLayout layoutDeviceChange;

  @NonNull
  public final ShapeableLinearLayout layoutScene;

  @NonNull
  public final LinearLayout layoutTimer;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Private, so every instance comes from bind, after each reference has been checked to be
   * non-null.
   */
  private ActivityCreateSceneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDeviceChange, @NonNull ImageView ivManualControl,
      @NonNull ImageView ivTimer, @NonNull LinearLayout layoutDeviceChange,
      @NonNull ShapeableLinearLayout layoutScene, @NonNull LinearLayout layoutTimer,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.ivDeviceChange = ivDeviceChange;
    this.ivManualControl = ivManualControl;
    this.ivTimer = ivTimer;
    this.layoutDeviceChange = layoutDeviceChange;
    this.layoutScene = layoutScene;
    this.layoutTimer = layoutTimer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout params are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added just below instead. This
    // keeps root as the inflated layout itself rather than the parent, which is what inflate
    // returns when it attaches. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_create_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateSceneBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a break leaves id naming the first view not found.
    // For example, if iv_timer is absent, the two views already found are dropped and the error
    // names iv_timer.
    missingId: {
      id = R.id.iv_device_change;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null when the id is not among them.
      ImageView ivDeviceChange = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceChange == null) {
        break missingId;
      }

      id = R.id.iv_manual_control;
      ImageView ivManualControl = ViewBindings.findChildViewById(rootView, id);
      if (ivManualControl == null) {
        break missingId;
      }

      id = R.id.iv_timer;
      ImageView ivTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivTimer == null) {
        break missingId;
      }

      id = R.id.layout_device_change;
      LinearLayout layoutDeviceChange = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceChange == null) {
        break missingId;
      }

      id = R.id.layout_scene;
      ShapeableLinearLayout layoutScene = ViewBindings.findChildViewById(rootView, id);
      if (layoutScene == null) {
        break missingId;
      }

      id = R.id.layout_timer;
      LinearLayout layoutTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCreateSceneBinding((LinearLayout) rootView, ivDeviceChange, ivManualControl,
          ivTimer, layoutDeviceChange, layoutScene, layoutTimer, toolbar);
    }
    // getResourceName returns the package-qualified name, so the message reads like Missing
    // required view with ID: <package>:id/iv_timer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
