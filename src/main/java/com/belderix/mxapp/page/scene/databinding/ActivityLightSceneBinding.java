/*
 * Holds typed references to the views of activity_light_scene under a LinearLayout root. These are
 * a top bar, a name and description block, an add-mode icon and label, a device RecyclerView with
 * an empty view, and an add-device button. Both inflate overloads go through bind, and bind can
 * also be called directly on a view inflated elsewhere. bind resolves the nine children in a fixed
 * order and stops at the first one that is absent. It then throws NullPointerException with that
 * ID's resource name, so no binding is ever created with a missing view.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.belderix.module_base.widget.EmptyView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_light_scene: a light effect and the lights it sets. */
public final class ActivityLightSceneBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final LinearLayout llLightScene;
  @NonNull public final TextView lightSceneName;
  @NonNull public final TextView lightSceneDesc;
  @NonNull public final ImageView ivAddMode;
  @NonNull public final TextView addLightSceneMode;
  @NonNull public final RecyclerView devices;
  @NonNull public final EmptyView emptyView;
  @NonNull public final ShapeableButton addDevice;

  private ActivityLightSceneBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull LinearLayout llLightScene, @NonNull TextView lightSceneName, @NonNull TextView lightSceneDesc, @NonNull ImageView ivAddMode, @NonNull TextView addLightSceneMode, @NonNull RecyclerView devices, @NonNull EmptyView emptyView, @NonNull ShapeableButton addDevice) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.llLightScene = llLightScene;
    this.lightSceneName = lightSceneName;
    this.lightSceneDesc = lightSceneDesc;
    this.ivAddMode = ivAddMode;
    this.addLightSceneMode = addLightSceneMode;
    this.devices = devices;
    this.emptyView = emptyView;
    this.addDevice = addDevice;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Passes a null parent and false, which gives a detached root that has no layout params from a
   * container.
   */
  @NonNull public static ActivityLightSceneBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityLightSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so the returned View is the
    // inflated root, which bind needs to cast, not the parent. When a parent is given, it only
    // supplies layout params. Attaching is done afterwards by addView, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_light_scene, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Each lookup has its own null check, so the error names exactly the view that is missing. For
   * example, a layout that holds the six views before R.id.devices but lacks devices throws at the
   * seventh check with the resource name of devices. emptyView and addDevice are then never looked
   * up.
   */
  @NonNull public static ActivityLightSceneBinding bind(@NonNull View rootView) {
    TopBarView toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    LinearLayout llLightScene = ViewBindings.findChildViewById(rootView, R.id.ll_light_scene);
    if (llLightScene == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_light_scene));
    TextView lightSceneName = ViewBindings.findChildViewById(rootView, R.id.light_scene_name);
    if (lightSceneName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.light_scene_name));
    TextView lightSceneDesc = ViewBindings.findChildViewById(rootView, R.id.light_scene_desc);
    if (lightSceneDesc == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.light_scene_desc));
    ImageView ivAddMode = ViewBindings.findChildViewById(rootView, R.id.iv_add_mode);
    if (ivAddMode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_add_mode));
    TextView addLightSceneMode = ViewBindings.findChildViewById(rootView, R.id.add_light_scene_mode);
    if (addLightSceneMode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.add_light_scene_mode));
    RecyclerView devices = ViewBindings.findChildViewById(rootView, R.id.devices);
    if (devices == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.devices));
    EmptyView emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
    if (emptyView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.empty_view));
    ShapeableButton addDevice = ViewBindings.findChildViewById(rootView, R.id.add_device);
    if (addDevice == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.add_device));
    // Reached only when all nine lookups succeeded. The root itself must be a LinearLayout or the
    // cast throws ClassCastException.
    return new ActivityLightSceneBinding((LinearLayout) rootView, toolbar, llLightScene, lightSceneName, lightSceneDesc, ivAddMode, addLightSceneMode, devices, emptyView, addDevice);
  }
}
