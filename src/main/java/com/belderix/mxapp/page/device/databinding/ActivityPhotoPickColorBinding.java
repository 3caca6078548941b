/*
 * Gives typed access to the photo colour-picking screen inside a FrameLayout root: a CameraX
 * PreviewView, a MultiTouchImageView for the chosen photo, an aiming image, a top bar, and two
 * image buttons for choosing a photo and taking a shot. inflate builds the tree, adds it to a
 * parent when asked, and hands the root to bind. bind's constructor then finds each child by id
 * once.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;
import com.belderix.mxapp.page.device.widget.MultiTouchImageView;

/** Holds the views of R.layout.activity_photo_pick_color: camera preview, photo, aim mark and buttons. */
public final class ActivityPhotoPickColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final PreviewView previewView;
  @NonNull
  public final MultiTouchImageView ivPhoto;
  @NonNull
  public final ImageView ivCollimation;
  @NonNull
  public final TopBarView toolbar;
  @NonNull
  public final ImageView ivChoosePhoto;
  @NonNull
  public final ImageView ivCameraShutter;

  private ActivityPhotoPickColorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // Every field is filled once here. Each child's type comes from its field, so an id bound to a
    // different view class fails at this point.
    previewView = rootView.findViewById(R.id.preview_view);
    ivPhoto = rootView.findViewById(R.id.iv_photo);
    ivCollimation = rootView.findViewById(R.id.iv_collimation);
    toolbar = rootView.findViewById(R.id.toolbar);
    ivChoosePhoto = rootView.findViewById(R.id.iv_choose_photo);
    ivCameraShutter = rootView.findViewById(R.id.iv_camera_shutter);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPickColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPickColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params. Attaching happens just below when
    // requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_photo_pick_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPickColorBinding bind(@NonNull View rootView) {
    return new ActivityPhotoPickColorBinding((FrameLayout) rootView);
  }
}
