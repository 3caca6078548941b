/*
 * Maps the root LinearLayout of dialog_create_scene_trigger and its trigger_device and
 * trigger_timer TextViews to fields. The inflate overloads inflate the layout and hand the root to
 * bind. bind resolves the two children in that order and builds the binding only when both exist.
 * A missing child ends in a NullPointerException that carries its resource name.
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
 * Views of R.layout.dialog_create_scene_trigger: a device change or a timer as the first trigger.
 */
public final class DialogCreateSceneTriggerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView triggerDevice;

  @NonNull
  public final TextView triggerTimer;

  private DialogCreateSceneTriggerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView triggerDevice, @NonNull TextView triggerTimer) {
    this.rootView = rootView;
    this.triggerDevice = triggerDevice;
    this.triggerTimer = triggerTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateSceneTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateSceneTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout root itself rather than parent.
    // Attachment, when asked for, follows as a separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_create_scene_trigger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateSceneTriggerBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here; a break then leaves the failed id in place for the
    // message. For example, a layout without trigger_timer reports R.id.trigger_timer, since
    // trigger_device was found first.
    int id;
    missingId: {
      id = R.id.trigger_device;
      TextView triggerDevice = ViewBindings.findChildViewById(rootView, id);
      if (triggerDevice == null) {
        break missingId;
      }

      id = R.id.trigger_timer;
      TextView triggerTimer = ViewBindings.findChildViewById(rootView, id);
      if (triggerTimer == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast requires the root to be a LinearLayout
      // or it throws ClassCastException.
      return new DialogCreateSceneTriggerBinding((LinearLayout) rootView, triggerDevice,
          triggerTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
