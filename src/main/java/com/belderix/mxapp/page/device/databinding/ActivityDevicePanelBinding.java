/*
 * Gives typed access to the device panel layout: a root FrameLayout, a DWebView and a ProgressBar.
 * Both inflate overloads build the view tree and pass its root to bind, which finds the two
 * children by id and wraps all three views in one holder whose fields never change.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.device.R;

import wendu.lib_dsbridge.DWebView;

/** Holds the views of R.layout.activity_device_panel: the panel's web view and its load bar. */
public final class ActivityDevicePanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DWebView panelWebview;

  @NonNull
  public final ProgressBar progressWebpayer;

  private ActivityDevicePanelBinding(@NonNull FrameLayout rootView, @NonNull DWebView panelWebview,
      @NonNull ProgressBar progressWebpayer) {
    this.rootView = rootView;
    this.panelWebview = panelWebview;
    this.progressWebpayer = progressWebpayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means parent only supplies layout params. The root is
    // added by hand below, and only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePanelBinding bind(@NonNull View rootView) {
    // The casts expect the layout root to be a FrameLayout and the two ids to name a DWebView and
    // a ProgressBar. Any other view type fails here with a ClassCastException.
    return new ActivityDevicePanelBinding((FrameLayout) rootView,
        (DWebView) rootView.findViewById(R.id.panel_webview),
        (ProgressBar) rootView.findViewById(R.id.progress_webpayer));
  }
}
