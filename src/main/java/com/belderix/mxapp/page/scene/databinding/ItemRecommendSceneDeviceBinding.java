/*
 * Binds an item_recommend_scene_device row: a device icon, name, room name and a select ImageView
 * under a LinearLayout root. Rows are made by an inflate overload or handed to bind directly. In
 * both cases bind finds the four children once and throws if any is absent, so any binding this
 * class returns has every field set.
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

/** Views of R.layout.item_recommend_scene_device. */
public final class ItemRecommendSceneDeviceBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView name;
  @NonNull public final TextView roomName;
  @NonNull public final ImageView select;

  private ItemRecommendSceneDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView roomName, @NonNull ImageView select) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.roomName = roomName;
    this.select = select;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * A null parent means no container layout params, and the root is returned unattached.
   */
  @NonNull public static ItemRecommendSceneDeviceBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemRecommendSceneDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned root the row that bind searches and casts;
    // with true it would be parent.
    View root = inflater.inflate(R.layout.item_recommend_scene_device, parent, false);
    // Attaches only on request; a null parent with a true flag fails on this call.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemRecommendSceneDeviceBinding bind(@NonNull View rootView) {
    // Each id is looked up below the root and checked at once. For example, without room_name the
    // lookups of icon and name succeed, and the throw names room_name.
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
    TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
    if (name == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.name));
    TextView roomName = ViewBindings.findChildViewById(rootView, R.id.room_name);
    if (roomName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.room_name));
    ImageView select = ViewBindings.findChildViewById(rootView, R.id.select);
    if (select == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.select));
    return new ItemRecommendSceneDeviceBinding((LinearLayout) rootView, icon, name, roomName, select);
  }
}
