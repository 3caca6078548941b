/*
 * Gives a group-creation screen typed access to the views of its layout. inflate builds the layout
 * and hands the root to bind, which wraps it. The private constructor then resolves each child
 * once by id and keeps the reference for as long as the binding lives, so the screen never needs
 * further lookups.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.group.R;

/** Typed references for R.layout.activity_create_group: name, room grid, favourite and save of a new mesh group. */
public final class ActivityCreateGroupBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final TextView layoutMeshState;
  @NonNull public final ImageView icon;
  @NonNull public final TextView tvDeviceCount;
  @NonNull public final EditText etGroupName;
  @NonNull public final ImageView clearText;
  @NonNull public final RecyclerView roomList;
  @NonNull public final LinearLayout layoutCommonly;
  @NonNull public final ImageView ivFavorite;
  @NonNull public final ShapeableButton save;

  /**
   * Every field is filled with findViewById on the root, so an id is searched only within this
   * layout's tree. The field order matches nothing outside this constructor and can change freely.
   */
  private ActivityCreateGroupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    toolbar = rootView.findViewById(R.id.toolbar);
    layoutMeshState = rootView.findViewById(R.id.layout_mesh_state);
    icon = rootView.findViewById(R.id.icon);
    tvDeviceCount = rootView.findViewById(R.id.tv_device_count);
    etGroupName = rootView.findViewById(R.id.et_group_name);
    clearText = rootView.findViewById(R.id.clear_text);
    roomList = rootView.findViewById(R.id.room_list);
    layoutCommonly = rootView.findViewById(R.id.layout_commonly);
    ivFavorite = rootView.findViewById(R.id.iv_favorite);
    save = rootView.findViewById(R.id.save);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached and only added to parent afterwards, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root to be a LinearLayout; a root of any other type throws
    // ClassCastException here.
    return new ActivityCreateGroupBinding((LinearLayout) rootView);
  }
}
