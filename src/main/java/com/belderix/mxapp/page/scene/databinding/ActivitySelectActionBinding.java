/*
 * Binds the select-action screen's layout to typed fields for its toolbar and six scene items.
 * inflate loads the layout without attaching it, adds it to the parent only on request, and passes
 * the result to bind. bind looks up each required child by id, in order. It builds the binding
 * only when all of them are found; otherwise it throws, naming the first missing view.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView;

public final class ActivitySelectActionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind supplies it by casting the root it was given, so that root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CreateSceneItemView controlDevice;

  @NonNull
  public final CreateSceneItemView delay;

  @NonNull
  public final CreateSceneItemView lightScene;

  @NonNull
  public final CreateSceneItemView manualScene;

  @NonNull
  public final CreateSceneItemView multiSwitchDevice;

  @NonNull
  public final CreateSceneItemView sendNotification;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySelectActionBinding(@NonNull LinearLayout rootView,
      @NonNull CreateSceneItemView controlDevice, @NonNull CreateSceneItemView delay,
      @NonNull CreateSceneItemView lightScene, @NonNull CreateSceneItemView manualScene,
      @NonNull CreateSceneItemView multiSwitchDevice, @NonNull CreateSceneItemView sendNotification,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.controlDevice = controlDevice;
    this.delay = delay;
    this.lightScene = lightScene;
    this.manualScene = manualScene;
    this.multiSwitchDevice = multiSwitchDevice;
    this.sendNotification = sendNotification;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // what bind expects; any attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_select_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectActionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the failure path can report the missing view.
    int id;
    // Each failed lookup breaks out of this block, past the return, so a binding is never built
    // with a null field.
    missingId: {
      id = R.id.control_device;
      CreateSceneItemView controlDevice = ViewBindings.findChildViewById(rootView, id);
      if (controlDevice == null) {
        break missingId;
      }

      id = R.id.delay;
      CreateSceneItemView delay = ViewBindings.findChildViewById(rootView, id);
      if (delay == null) {
        break missingId;
      }

      id = R.id.light_scene;
      CreateSceneItemView lightScene = ViewBindings.findChildViewById(rootView, id);
      if (lightScene == null) {
        break missingId;
      }

      id = R.id.manual_scene;
      CreateSceneItemView manualScene = ViewBindings.findChildViewById(rootView, id);
      if (manualScene == null) {
        break missingId;
      }

      id = R.id.multi_switch_device;
      CreateSceneItemView multiSwitchDevice = ViewBindings.findChildViewById(rootView, id);
      if (multiSwitchDevice == null) {
        break missingId;
      }

      id = R.id.send_notification;
      CreateSceneItemView sendNotification = ViewBindings.findChildViewById(rootView, id);
      if (sendNotification == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // If the toolbar is absent, id still holds R.id.toolbar here, and the message ends with its
      // full resource name, such as package:id/toolbar.
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySelectActionBinding((LinearLayout) rootView, controlDevice, delay,
          lightScene, manualScene, multiSwitchDevice, sendNotification, toolbar);
    }
    // The resource name comes from whichever id was assigned last, which is always the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
