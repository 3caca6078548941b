/*
 * Holds typed references to the camera panel's views so callers skip repeated id lookups. Both
 * inflate overloads build the tree from activity_device_camera_panel and pass its root to bind,
 * and bind also works on a tree that already exists. bind requires all four children, so a layout
 * without any of them fails here rather than at first use.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;
import com.belderix.base_device.widget.CameraBox;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivityDeviceCameraPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraBox cameraBox;

  @NonNull
  public final ImageView detail;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TopBarView toolbar;

  private ActivityDeviceCameraPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraBox cameraBox, @NonNull ImageView detail, @NonNull ImageView img,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.cameraBox = cameraBox;
    this.detail = detail;
    this.img = img;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceCameraPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceCameraPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can make layout params for the root. Attaching
    // happens by hand below, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_device_camera_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceCameraPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.camera_box;
      // A null result means no view with this id was found under rootView.
      CameraBox cameraBox = ViewBindings.findChildViewById(rootView, id);
      if (cameraBox == null) {
        break missingId;
      }

      id = R.id.detail;
      ImageView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityDeviceCameraPanelBinding((ConstraintLayout) rootView, cameraBox, detail,
          img, toolbar);
    }
    // Example: if detail is missing, id still holds R.id.detail, so the message names detail, and
    // img and toolbar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
