/*
 * Gives typed access to the views of the create-room guide layout. Either inflate overload builds
 * the view tree and passes it to bind, or a caller runs bind on a tree that already exists. bind
 * looks up the rooms container, the included add-room row and the Done button, in that order, and
 * throws if one is absent.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.page.home.R;

/**
 * Binds activity_create_room_guide: the rooms of the first home, the add-room row and Done.
 */
public final class ActivityCreateRoomGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRooms;

  /**
   * An included layout, held as its own binding. bind below wraps the found view with
   * ItemCreateRoomGuideAddRoomBinding.bind, which checks that layout's inner views.
   */
  @NonNull
  public final ItemCreateRoomGuideAddRoomBinding addRoom;

  @NonNull
  public final ShapeableButton btnDone;

  private ActivityCreateRoomGuideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRooms, @NonNull ItemCreateRoomGuideAddRoomBinding addRoom,
      @NonNull ShapeableButton btnDone) {
    this.rootView = rootView;
    this.llRooms = llRooms;
    this.addRoom = addRoom;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateRoomGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateRoomGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and attaching happens below. Parent, when given,
    // only supplies layout parameters, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_room_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateRoomGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before searching. A break therefore leaves id holding the
    // first absent view, and the exception after the block reports its resource name.
    missingId: {
      id = R.id.ll_rooms;
      LinearLayout llRooms = ViewBindings.findChildViewById(rootView, id);
      if (llRooms == null) {
        break missingId;
      }

      id = R.id.add_room;
      View addRoom = ViewBindings.findChildViewById(rootView, id);
      if (addRoom == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ShapeableButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityCreateRoomGuideBinding((LinearLayout) rootView, llRooms,
          ItemCreateRoomGuideAddRoomBinding.bind(addRoom), btnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
