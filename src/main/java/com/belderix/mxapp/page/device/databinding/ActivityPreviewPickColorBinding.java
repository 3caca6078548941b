/*
 * Gives typed access to the live-preview colour-picking screen inside a FrameLayout root: a
 * CameraX PreviewView, a plain View marking the sampled area, a top bar, a description label and a
 * shutter image. Only inflate creates instances. It builds the tree, adds it to a parent when
 * asked, and passes the root to the constructor, which finds each child by id.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

/** Holds the views of R.layout.activity_preview_pick_color: camera preview, sampled area, shutter. */
public final class ActivityPreviewPickColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final PreviewView previewView;
  @NonNull
  public final View pickColorArea;
  @NonNull
  public final TopBarView toolbar;
  @NonNull
  public final TextView tvTraceColorDesc;
  @NonNull
  public final ImageView ivCameraShutter;

  private ActivityPreviewPickColorBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    previewView = rootView.findViewById(R.id.preview_view);
    // pickColorArea is typed as a bare View, so any view class under this id is accepted.
    pickColorArea = rootView.findViewById(R.id.pick_color_area);
    toolbar = rootView.findViewById(R.id.toolbar);
    tvTraceColorDesc = rootView.findViewById(R.id.tv_trace_color_desc);
    ivCameraShutter = rootView.findViewById(R.id.iv_camera_shutter);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewPickColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewPickColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preview_pick_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is cast here with no bind step, so this class cannot wrap a view tree that was
    // inflated elsewhere.
    return new ActivityPreviewPickColorBinding((FrameLayout) root);
  }
}
