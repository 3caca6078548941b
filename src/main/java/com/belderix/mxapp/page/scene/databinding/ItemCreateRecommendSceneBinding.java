/*
 * Holds typed references to the views of an item_create_recommend_scene row, including a nested
 * RecyclerView, so list code can fill the row without repeated id lookups. Both inflate overloads
 * funnel into bind, which is also the entry point for a row view that already exists. bind
 * resolves all nine required children before the constructor runs, so a returned binding has every
 * child field set. A layout lacking any of them fails at bind time rather than on first use.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_create_recommend_scene. */
public final class ItemCreateRecommendSceneBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout llItem;
  @NonNull public final ImageView icon;
  @NonNull public final TextView name;
  @NonNull public final ImageView expand;
  @NonNull public final ImageView ivSelectAll;
  @NonNull public final TextView hasSelectedDeviceCount;
  @NonNull public final LinearLayout llPropertyDesc;
  @NonNull public final TextView propertyDesc;
  /**
   * The nested list inside the row. This class sets neither an adapter nor a layout manager on it.
   */
  @NonNull public final RecyclerView devices;

  private ItemCreateRecommendSceneBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItem, @NonNull ImageView icon, @NonNull TextView name, @NonNull ImageView expand, @NonNull ImageView ivSelectAll, @NonNull TextView hasSelectedDeviceCount, @NonNull LinearLayout llPropertyDesc, @NonNull TextView propertyDesc, @NonNull RecyclerView devices) {
    this.rootView = rootView;
    this.llItem = llItem;
    this.icon = icon;
    this.name = name;
    this.expand = expand;
    this.ivSelectAll = ivSelectAll;
    this.hasSelectedDeviceCount = hasSelectedDeviceCount;
    this.llPropertyDesc = llPropertyDesc;
    this.propertyDesc = propertyDesc;
    this.devices = devices;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Because parent is null here, the inflated root gets no layout params from a container, and
   * attachToParent is false to match. The caller must add the root itself.
   */
  @NonNull public static ItemCreateRecommendSceneBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemCreateRecommendSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false in this call even when attachToParent is true. With false, inflate returns
    // the layout's own root, while true would return parent and bind would then search and cast
    // the wrong view. parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_create_recommend_scene, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemCreateRecommendSceneBinding bind(@NonNull View rootView) {
    // Each lookup is followed at once by its null check, so the checks run in field order and stop
    // at the first missing id. The message carries that id's resource name, for example ll_item
    // when that child is absent.
    LinearLayout llItem = ViewBindings.findChildViewById(rootView, R.id.ll_item);
    if (llItem == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_item));
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
    TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
    if (name == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.name));
    ImageView expand = ViewBindings.findChildViewById(rootView, R.id.expand);
    if (expand == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.expand));
    ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, R.id.iv_select_all);
    if (ivSelectAll == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_select_all));
    TextView hasSelectedDeviceCount = ViewBindings.findChildViewById(rootView, R.id.has_selected_device_count);
    if (hasSelectedDeviceCount == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.has_selected_device_count));
    LinearLayout llPropertyDesc = ViewBindings.findChildViewById(rootView, R.id.ll_property_desc);
    if (llPropertyDesc == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_property_desc));
    TextView propertyDesc = ViewBindings.findChildViewById(rootView, R.id.property_desc);
    if (propertyDesc == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.property_desc));
    RecyclerView devices = ViewBindings.findChildViewById(rootView, R.id.devices);
    if (devices == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.devices));
    // The cast assumes the layout root is a LinearLayout. Any other root type throws
    // ClassCastException here, after every child check has passed.
    return new ItemCreateRecommendSceneBinding((LinearLayout) rootView, llItem, icon, name, expand, ivSelectAll, hasSelectedDeviceCount, llPropertyDesc, propertyDesc, devices);
  }
}
