/*
 * Gives typed access to each view in the create-group-success layout so a screen reads them as
 * fields instead of looking them up. Both inflate overloads inflate the layout and pass its root
 * to bind. bind can also be called on a view that is already inflated. bind resolves nine children
 * by id in a fixed order and hands them to the private constructor, so each field is set once and
 * never reassigned. getRoot returns the layout's ConstraintLayout root, which the caller installs
 * or attaches.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.CustomizeSwitchView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.group.R;

public final class ActivityCreateGroupSuccessBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to ConstraintLayout. It is kept private and reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoginInput;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final CustomizeSwitchView commonlyUsedAction;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView roomList;

  @NonNull
  public final ShapeableButton save;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvDeviceCount;

  /**
   * Private so that instances only come from bind, which has already found every argument. The
   * constructor itself does no lookups.
   */
  private ActivityCreateGroupSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoginInput, @NonNull ImageView clearText,
      @NonNull CustomizeSwitchView commonlyUsedAction, @NonNull EditText etGroupName,
      @NonNull ImageView icon, @NonNull RecyclerView roomList, @NonNull ShapeableButton save,
      @NonNull TopBarView toolbar, @NonNull TextView tvDeviceCount) {
    this.rootView = rootView;
    this.clLoginInput = clLoginInput;
    this.clearText = clearText;
    this.commonlyUsedAction = commonlyUsedAction;
    this.etGroupName = etGroupName;
    this.icon = icon;
    this.roomList = roomList;
    this.save = save;
    this.toolbar = toolbar;
    this.tvDeviceCount = tvDeviceCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere until the caller places it.
   */
  @NonNull
  public static ActivityCreateGroupSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the root is added afterwards. This way a
   * non-null parent still supplies layout params, and bind receives the layout's own root rather
   * than the parent. If attachToParent is true and parent is null, the addView call throws.
   */
  @NonNull
  public static ActivityCreateGroupSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_group_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches beneath rootView by id, and the first null ends the search. When several
   * views are missing, only the earliest in this order is reported; if clear_text and save are
   * both absent, the message names clear_text.
   */
  @NonNull
  public static ActivityCreateGroupSuccessBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.cl_login_input;
      ConstraintLayout clLoginInput = ViewBindings.findChildViewById(rootView, id);
      if (clLoginInput == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.commonly_used_action;
      CustomizeSwitchView commonlyUsedAction = ViewBindings.findChildViewById(rootView, id);
      if (commonlyUsedAction == null) {
        break missingId;
      }

      id = R.id.et_group_name;
      EditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.room_list;
      RecyclerView roomList = ViewBindings.findChildViewById(rootView, id);
      if (roomList == null) {
        break missingId;
      }

      id = R.id.save;
      ShapeableButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_count;
      TextView tvDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Binding a view of any other type
      // throws ClassCastException here.
      return new ActivityCreateGroupSuccessBinding((ConstraintLayout) rootView, clLoginInput,
          clearText, commonlyUsedAction, etGroupName, icon, roomList, save, toolbar, tvDeviceCount);
    }
    // Reached only through a break. id still holds the resource that was not found, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
