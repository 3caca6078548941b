/*
 * Wraps the inflated fragment_room_info layout so callers reach its device list, add row and add
 * label through typed fields instead of repeated lookups. Both inflate overloads lead into bind,
 * which searches the root for each required child in a fixed order and builds an instance only
 * when all three are found. The fields are final and set once in the private constructor, so a
 * binding never changes which views it points to; a freshly inflated tree needs its own bind call.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.room.R;

/** Holds the views of fragment_room_info. */
public final class FragmentRoomInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final LinearLayout layoutAdd;

  @NonNull
  public final TextView tvAdd;

  private FragmentRoomInfoBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvDevice, @NonNull LinearLayout layoutAdd, @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.rvDevice = rvDevice;
    this.layoutAdd = layoutAdd;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching forced off and adds the view afterwards, so a given parent still
    // supplies layout params while bind always receives the inflated root rather than the parent
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_room_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomInfoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the ID being searched, so the message names the first missing view in check order.
    missingId: {
      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.layout_add;
      LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      return new FragmentRoomInfoBinding((FrameLayout) rootView, rvDevice, layoutAdd, tvAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
