/*
 * Wraps the inflated activity_light_effect_web layout in typed fields: a progress bar and a
 * DWebView under a LinearLayout root. Both inflate overloads end in bind. bind looks up each
 * required child and throws NullPointerException naming the first ID it cannot find, so a returned
 * binding always holds both views.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import wendu.lib_dsbridge.DWebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_light_effect_web. */
public final class ActivityLightEffectWebBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ProgressBar webProgress;
  @NonNull public final DWebView webview;

  private ActivityLightEffectWebBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar webProgress, @NonNull DWebView webview) {
    this.rootView = rootView;
    this.webProgress = webProgress;
    this.webview = webview;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityLightEffectWebBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityLightEffectWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the layout's own root rather than the
    // parent. The parent still supplies layout params, and the view is added to it below. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_light_effect_web, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityLightEffectWebBinding bind(@NonNull View rootView) {
    ProgressBar webProgress = ViewBindings.findChildViewById(rootView, R.id.web_progress);
    if (webProgress == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.web_progress));
    DWebView webview = ViewBindings.findChildViewById(rootView, R.id.webview);
    if (webview == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webview));
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new ActivityLightEffectWebBinding((LinearLayout) rootView, webProgress, webview);
  }
}
