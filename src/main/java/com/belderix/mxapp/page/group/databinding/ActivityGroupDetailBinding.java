/*
 * Exposes the views of the group detail layout, whose root is a LinearLayout, as typed fields.
 * bind resolves ten children by id in a fixed order and throws on the first one it cannot find.
 * The private constructor stores those ten and then looks up two more itself, item_scene_auto and
 * iv_favorite. Both inflate overloads end in bind, so every way of obtaining an instance runs the
 * same checks.
 */
package com.belderix.mxapp.page.group.databinding;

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

import com.belderix.lib_widget.CustomizeSwitchView;
import com.belderix.mxapp.base.widget.NotifyItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.group.R;

public final class ActivityGroupDetailBinding implements ViewBinding {
  /**
   * This is the LinearLayout that bind was given and that getRoot returns. The constructor also
   * uses it to find the two views bind does not check.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final ImageView btnEditName;

  @NonNull
  public final CustomizeSwitchView commonlyUsedAction;

  @NonNull
  public final NotifyItemView itemDeviceCount;

  @NonNull
  public final NotifyItemView itemRoomName;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final FrameLayout layoutCommonly;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvDeviceAddTime;

  @NonNull
  public final TextView tvNickName;

  /**
   * Unlike the ten views above, this field and ivFavorite are not resolved in bind. They come from
   * findViewById in the constructor, which returns null when no view has that id, so a layout
   * without them still binds and these fields are then null.
   */
  @NonNull
  public final NotifyItemView itemSceneAuto;

  @NonNull
  public final ImageView ivFavorite;

  /**
   * Receives only the ten views bind has verified. The last two fields are filled from rootView
   * after the verified ones are stored.
   */
  private ActivityGroupDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDelete, @NonNull ImageView btnEditName,
      @NonNull CustomizeSwitchView commonlyUsedAction, @NonNull NotifyItemView itemDeviceCount,
      @NonNull NotifyItemView itemRoomName, @NonNull ImageView ivIcon,
      @NonNull FrameLayout layoutCommonly, @NonNull TopBarView toolbar,
      @NonNull TextView tvDeviceAddTime, @NonNull TextView tvNickName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEditName = btnEditName;
    this.commonlyUsedAction = commonlyUsedAction;
    this.itemDeviceCount = itemDeviceCount;
    this.itemRoomName = itemRoomName;
    this.ivIcon = ivIcon;
    this.layoutCommonly = layoutCommonly;
    this.toolbar = toolbar;
    this.tvDeviceAddTime = tvDeviceAddTime;
    this.tvNickName = tvNickName;
    // Neither lookup is tested, so a miss here leaves the field null instead of raising the
    // missing-view error that bind raises.
    this.itemSceneAuto = rootView.findViewById(R.id.item_scene_auto);
    this.ivFavorite = rootView.findViewById(R.id.iv_favorite);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root is returned detached and
    // without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached manually after inflation, so bind still receives the layout root rather
    // than parent. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_group_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run from btn_delete to tv_nick_name. For example, if only toolbar is absent, id holds
   * R.id.toolbar when the loop breaks, and that is the name reported.
   */
  @NonNull
  public static ActivityGroupDetailBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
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

      id = R.id.commonly_used_action;
      CustomizeSwitchView commonlyUsedAction = ViewBindings.findChildViewById(rootView, id);
      if (commonlyUsedAction == null) {
        break missingId;
      }

      id = R.id.item_device_count;
      NotifyItemView itemDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceCount == null) {
        break missingId;
      }

      id = R.id.item_room_name;
      NotifyItemView itemRoomName = ViewBindings.findChildViewById(rootView, id);
      if (itemRoomName == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_commonly;
      FrameLayout layoutCommonly = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommonly == null) {
        break missingId;
      }

      id = R.id.toolbar;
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

      // Casting to LinearLayout requires the layout root to be one; otherwise ClassCastException
      // is thrown.
      return new ActivityGroupDetailBinding((LinearLayout) rootView, btnDelete, btnEditName,
          commonlyUsedAction, itemDeviceCount, itemRoomName, ivIcon, layoutCommonly, toolbar,
          tvDeviceAddTime, tvNickName);
    }
    // id still names the view that failed, and it is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
