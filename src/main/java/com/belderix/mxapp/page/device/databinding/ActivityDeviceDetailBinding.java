/*
 * Binds the activity_device_detail layout, a LinearLayout root with seventeen required children,
 * to typed fields. Both inflate overloads end in bind. bind walks the children in a fixed order,
 * stops at the first absent id and throws a NullPointerException with its resource name. Only when
 * every child is found does it cast the root and call the private constructor. Nine children are
 * NotifyItemView rows and one is a TopBarView, so those ids must also hold views of those types.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.NotifyItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

public final class ActivityDeviceDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final ImageView btnEditName;

  @NonNull
  public final NotifyItemView itemDeviceIdentify;

  @NonNull
  public final NotifyItemView itemDeviceReplace;

  @NonNull
  public final NotifyItemView itemDeviceShare;

  @NonNull
  public final NotifyItemView itemFeedback;

  @NonNull
  public final NotifyItemView itemGateway;

  @NonNull
  public final NotifyItemView itemOtaUpdate;

  @NonNull
  public final NotifyItemView itemRoomName;

  @NonNull
  public final NotifyItemView itemSceneAuto;

  @NonNull
  public final NotifyItemView itemWifiGroup;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final FrameLayout layoutCommonly;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvDeviceAddTime;

  @NonNull
  public final TextView tvNickName;

  /**
   * Called only from bind once all seventeen lookups succeed, so every field is non-null for the
   * life of the instance.
   */
  private ActivityDeviceDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDelete,
      @NonNull ImageView btnEditName, @NonNull NotifyItemView itemDeviceIdentify,
      @NonNull NotifyItemView itemDeviceReplace, @NonNull NotifyItemView itemDeviceShare,
      @NonNull NotifyItemView itemFeedback, @NonNull NotifyItemView itemGateway,
      @NonNull NotifyItemView itemOtaUpdate, @NonNull NotifyItemView itemRoomName,
      @NonNull NotifyItemView itemSceneAuto, @NonNull NotifyItemView itemWifiGroup,
      @NonNull ImageView ivDeviceIcon, @NonNull ImageView ivFavorite,
      @NonNull FrameLayout layoutCommonly, @NonNull TopBarView toolbar,
      @NonNull TextView tvDeviceAddTime, @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEditName = btnEditName;
    this.itemDeviceIdentify = itemDeviceIdentify;
    this.itemDeviceReplace = itemDeviceReplace;
    this.itemDeviceShare = itemDeviceShare;
    this.itemFeedback = itemFeedback;
    this.itemGateway = itemGateway;
    this.itemOtaUpdate = itemOtaUpdate;
    this.itemRoomName = itemRoomName;
    this.itemSceneAuto = itemSceneAuto;
    this.itemWifiGroup = itemWifiGroup;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivFavorite = ivFavorite;
    this.layoutCommonly = layoutCommonly;
    this.toolbar = toolbar;
    this.tvDeviceAddTime = tvDeviceAddTime;
    this.tvNickName = tvNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. The caller must attach getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params. With attachToRoot false, the call returns
    // the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    // With attachToParent true, parent must be non-null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    // The first child that is missing leaves the block with its id for the error message.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, while success returns from
    // inside. The code after the block therefore runs only on failure.
    missingId: {
      // Example: if btn_delete is found but btn_edit_name is not, id is R.id.btn_edit_name at the
      // break. The message names that id, and the fifteen lookups after it never run.
      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit_name;
      ImageView btnEditName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditName == null) {
        break missingId;
      }

      id = R.id.item_device_identify;
      // The generic lookup returns whatever view has this id. Assigning it to NotifyItemView
      // throws ClassCastException if the layout puts another view type there.
      NotifyItemView itemDeviceIdentify = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceIdentify == null) {
        break missingId;
      }

      id = R.id.item_device_replace;
      NotifyItemView itemDeviceReplace = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceReplace == null) {
        break missingId;
      }

      id = R.id.item_device_share;
      NotifyItemView itemDeviceShare = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceShare == null) {
        break missingId;
      }

      id = R.id.item_feedback;
      NotifyItemView itemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedback == null) {
        break missingId;
      }

      id = R.id.item_gateway;
      NotifyItemView itemGateway = ViewBindings.findChildViewById(rootView, id);
      if (itemGateway == null) {
        break missingId;
      }

      id = R.id.item_ota_update;
      NotifyItemView itemOtaUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemOtaUpdate == null) {
        break missingId;
      }

      id = R.id.item_room_name;
      NotifyItemView itemRoomName = ViewBindings.findChildViewById(rootView, id);
      if (itemRoomName == null) {
        break missingId;
      }

      id = R.id.item_scene_auto;
      NotifyItemView itemSceneAuto = ViewBindings.findChildViewById(rootView, id);
      if (itemSceneAuto == null) {
        break missingId;
      }

      id = R.id.item_wifi_group;
      NotifyItemView itemWifiGroup = ViewBindings.findChildViewById(rootView, id);
      if (itemWifiGroup == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.layout_commonly;
      FrameLayout layoutCommonly = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommonly == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Same type rule as the NotifyItemView rows: the view with id toolbar must be a TopBarView.
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_add_time;
      TextView tvDeviceAddTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAddTime == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even when
      // every child was found.
      return new ActivityDeviceDetailBinding((LinearLayout) rootView, btnDelete, btnEditName,
          itemDeviceIdentify, itemDeviceReplace, itemDeviceShare, itemFeedback, itemGateway,
          itemOtaUpdate, itemRoomName, itemSceneAuto, itemWifiGroup, ivDeviceIcon, ivFavorite,
          layoutCommonly, toolbar, tvDeviceAddTime, tvNickName);
    }
    // id still holds the failed lookup. getResourceName gives its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
