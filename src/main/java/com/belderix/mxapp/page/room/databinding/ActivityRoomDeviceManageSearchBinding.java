/*
 * Wraps the search screen layout. inflate builds the view tree, and bind then finds six named
 * children by id and keeps them with the root LinearLayout: a search field, a clear icon, a cancel
 * text, a result text, a device list and an empty view. bind fails on the first id it cannot find,
 * so a layout change that drops or renames one of these views breaks binding at runtime.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of activity_room_device_manage_search. */
public final class ActivityRoomDeviceManageSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView tvSearchResult;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final EmptyView emptyView;

  private ActivityRoomDeviceManageSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch, @NonNull ImageView clearText, @NonNull TextView cancel, @NonNull TextView tvSearchResult, @NonNull RecyclerView deviceList, @NonNull EmptyView emptyView) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.clearText = clearText;
    this.cancel = cancel;
    this.tvSearchResult = tvSearchResult;
    this.deviceList = deviceList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomDeviceManageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomDeviceManageSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a given parent supply layout params while the view is added by hand
    // below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_room_device_manage_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomDeviceManageSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id naming the view that was
    // missing.
    missingId: {
      id = R.id.et_search;
      // Only views below rootView are searched, not rootView itself.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tv_search_result;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Every view was found; the root must be a LinearLayout or this cast throws.
      return new ActivityRoomDeviceManageSearchBinding((LinearLayout) rootView, etSearch, clearText, cancel, tvSearchResult, deviceList, emptyView);
    }
    // If clear_text is the first id missing, the message ends with clear_text's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
