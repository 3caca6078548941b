/*
 * Binds activity_pair_success, with two RecyclerViews (room_list and rv_device) and the top bar
 * under a LinearLayout root. inflate creates the tree and always routes it through bind. bind
 * either returns a binding whose three view fields are all non-null or throws naming the first
 * missing id.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;

public final class ActivityPairSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both lists are RecyclerViews, told apart only by id. If the two ids were swapped in the
   * layout, bind would still succeed with the fields pointing at each other's view.
   */
  @NonNull
  public final RecyclerView roomList;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TopBarView toolbar;

  private ActivityPairSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView roomList, @NonNull RecyclerView rvDevice, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.roomList = roomList;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attachment to the addView below. A true attachToParent with a null
    // parent fails at that call.
    View root = inflater.inflate(R.layout.activity_pair_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairSuccessBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Lookups go room_list, rv_device, toolbar. With rv_device and toolbar both missing, only
    // rv_device appears in the message.
    missingId: {
      id = R.id.room_list;
      RecyclerView roomList = ViewBindings.findChildViewById(rootView, id);
      if (roomList == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPairSuccessBinding((LinearLayout) rootView, roomList, rvDevice, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
