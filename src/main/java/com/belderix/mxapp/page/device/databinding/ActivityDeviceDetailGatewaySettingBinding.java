/*
 * Binds activity_device_detail_gateway_setting, a LinearLayout root with five NotifyItemView rows
 * and a TopBarView, to typed fields. inflate builds the tree and delegates to bind. bind requires
 * all six children by id, in field order, before building an instance. The first one that is
 * absent ends the search with a NullPointerException naming it.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.NotifyItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

public final class ActivityDeviceDetailGatewaySettingBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NotifyItemView itemChangeWifi;

  @NonNull
  public final NotifyItemView itemGatewayIp;

  @NonNull
  public final NotifyItemView itemHasPassword;

  @NonNull
  public final NotifyItemView itemNetworkConnectedState;

  @NonNull
  public final NotifyItemView itemNetworkLinkType;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Only bind calls this, and only after all six children were found, so no field is null.
   */
  private ActivityDeviceDetailGatewaySettingBinding(@NonNull LinearLayout rootView,
      @NonNull NotifyItemView itemChangeWifi, @NonNull NotifyItemView itemGatewayIp,
      @NonNull NotifyItemView itemHasPassword, @NonNull NotifyItemView itemNetworkConnectedState,
      @NonNull NotifyItemView itemNetworkLinkType, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.itemChangeWifi = itemChangeWifi;
    this.itemGatewayIp = itemGatewayIp;
    this.itemHasPassword = itemHasPassword;
    this.itemNetworkConnectedState = itemNetworkConnectedState;
    this.itemNetworkLinkType = itemNetworkLinkType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailGatewaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree detached, with no parent to supply layout params. The caller attaches
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailGatewaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's root rather than parent. parent
    // still gives the root its layout params.
    View root = inflater.inflate(R.layout.activity_device_detail_gateway_setting, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailGatewaySettingBinding bind(@NonNull View rootView) {
    // The first child that is missing leaves the block with its id for the error message.
    int id;
    // Example: with item_gateway_ip missing, item_change_wifi is found first. id becomes
    // R.id.item_gateway_ip and the break leaves the block. The message names that id, and the
    // remaining four are never looked up.
    missingId: {
      id = R.id.item_change_wifi;
      NotifyItemView itemChangeWifi = ViewBindings.findChildViewById(rootView, id);
      if (itemChangeWifi == null) {
        break missingId;
      }

      id = R.id.item_gateway_ip;
      NotifyItemView itemGatewayIp = ViewBindings.findChildViewById(rootView, id);
      if (itemGatewayIp == null) {
        break missingId;
      }

      id = R.id.item_has_password;
      NotifyItemView itemHasPassword = ViewBindings.findChildViewById(rootView, id);
      if (itemHasPassword == null) {
        break missingId;
      }

      id = R.id.item_network_connected_state;
      NotifyItemView itemNetworkConnectedState = ViewBindings.findChildViewById(rootView, id);
      if (itemNetworkConnectedState == null) {
        break missingId;
      }

      id = R.id.item_network_link_type;
      NotifyItemView itemNetworkLinkType = ViewBindings.findChildViewById(rootView, id);
      if (itemNetworkLinkType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityDeviceDetailGatewaySettingBinding((LinearLayout) rootView, itemChangeWifi,
          itemGatewayIp, itemHasPassword, itemNetworkConnectedState, itemNetworkLinkType, toolbar);
    }
    // Runs only after a break, with id holding the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
