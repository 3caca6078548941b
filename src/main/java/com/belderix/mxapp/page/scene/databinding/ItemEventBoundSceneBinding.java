/*
 * Binds an item_event_bound_scene row made of a device icon, a device name and two further
 * ImageViews, ivEdit and ivRemove, under a LinearLayout root. inflate produces the row, optionally
 * adds it to parent and passes it to bind. bind can also be called directly on a row view inflated
 * elsewhere. Either way the four children are resolved once, at bind time, and exposed as final
 * fields.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_event_bound_scene. */
public final class ItemEventBoundSceneBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView deviceIcon;
  @NonNull public final TextView deviceName;
  @NonNull public final ImageView ivEdit;
  @NonNull public final ImageView ivRemove;

  private ItemEventBoundSceneBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceIcon, @NonNull TextView deviceName, @NonNull ImageView ivEdit, @NonNull ImageView ivRemove) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.ivEdit = ivEdit;
    this.ivRemove = ivRemove;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ItemEventBoundSceneBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemEventBoundSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attach false sizes the row with parent's layout params yet returns the
    // row, not parent.
    View root = inflater.inflate(R.layout.item_event_bound_scene, parent, false);
    // Attaching happens here, after inflation, so a true flag with a null parent fails on addView.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemEventBoundSceneBinding bind(@NonNull View rootView) {
    // Lookups search below rootView and stop at the first absent id, whose resource name goes into
    // the NullPointerException message.
    ImageView deviceIcon = ViewBindings.findChildViewById(rootView, R.id.device_icon);
    if (deviceIcon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_icon));
    TextView deviceName = ViewBindings.findChildViewById(rootView, R.id.device_name);
    if (deviceName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_name));
    ImageView ivEdit = ViewBindings.findChildViewById(rootView, R.id.iv_edit);
    if (ivEdit == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_edit));
    ImageView ivRemove = ViewBindings.findChildViewById(rootView, R.id.iv_remove);
    if (ivRemove == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_remove));
    // By this point all four children have been found, so casting the root to LinearLayout is the
    // last step that can fail.
    return new ItemEventBoundSceneBinding((LinearLayout) rootView, deviceIcon, deviceName, ivEdit, ivRemove);
  }
}
