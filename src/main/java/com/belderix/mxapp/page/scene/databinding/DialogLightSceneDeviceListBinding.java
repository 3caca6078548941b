/*
 * Maps the root LinearLayout of dialog_light_scene_device_list to fields, along with a cancel
 * TextView, an EmptyView, a device_list RecyclerView and a next_step TextView. The inflate
 * overloads inflate the layout and pass its root to bind. bind checks each child straight after
 * looking it up and throws at once if it is absent. The order cancel, empty_view, device_list,
 * next_step therefore decides which id a failure names.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.belderix.module_base.widget.EmptyView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.dialog_light_scene_device_list: the lights a light effect can set. */
public final class DialogLightSceneDeviceListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView cancel;
  @NonNull public final EmptyView emptyView;
  @NonNull public final RecyclerView deviceList;
  @NonNull public final TextView nextStep;

  private DialogLightSceneDeviceListBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel, @NonNull EmptyView emptyView, @NonNull RecyclerView deviceList, @NonNull TextView nextStep) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.emptyView = emptyView;
    this.deviceList = deviceList;
    this.nextStep = nextStep;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static DialogLightSceneDeviceListBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static DialogLightSceneDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of parent, so bind gets the view it
    // casts; parent still provides layout params.
    View root = inflater.inflate(R.layout.dialog_light_scene_device_list, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Each find and its null check sit together, and the message is built with getResourceName on
   * that same id. If empty_view and next_step are both absent, only empty_view is reported,
   * because it comes first.
   */
  @NonNull public static DialogLightSceneDeviceListBinding bind(@NonNull View rootView) {
    TextView cancel = ViewBindings.findChildViewById(rootView, R.id.cancel);
    if (cancel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel));
    EmptyView emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
    if (emptyView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.empty_view));
    RecyclerView deviceList = ViewBindings.findChildViewById(rootView, R.id.device_list);
    if (deviceList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_list));
    TextView nextStep = ViewBindings.findChildViewById(rootView, R.id.next_step);
    if (nextStep == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.next_step));
    // Built only after all four views are found; the cast throws ClassCastException if the root is
    // not a LinearLayout.
    return new DialogLightSceneDeviceListBinding((LinearLayout) rootView, cancel, emptyView, deviceList, nextStep);
  }
}
