/*
 * Binds a list item layout, made of a ConstraintLayout root with six required children (five
 * TextViews and one plain View), to final fields. inflate creates the tree from the layout
 * resource and passes its root to bind. bind finds each child by id and throws a
 * NullPointerException naming the first id it cannot find. Only when all six are present does the
 * private constructor store the views, so every field of a returned binding is non-null.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.home.R;

public final class ItemFamilyListManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceCount;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final View lineLocation;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView memberCount;

  @NonNull
  public final TextView roomCount;

  /**
   * Private: values come only from bind, after each one has been checked for null.
   */
  private ItemFamilyListManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceCount, @NonNull TextView familyName, @NonNull View lineLocation,
      @NonNull TextView location, @NonNull TextView memberCount, @NonNull TextView roomCount) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.familyName = familyName;
    this.lineLocation = lineLocation;
    this.location = location;
    this.memberCount = memberCount;
    this.roomCount = roomCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFamilyListManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFamilyListManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root; attaching happens separately below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_family_list_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFamilyListManageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, so id still holds that view's id when the break exits the
    // block; the order here decides which id is reported if several are missing.
    missingId: {
      id = R.id.device_count;
      TextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.family_name;
      TextView familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      // lineLocation is typed as plain View, so a view of any kind with this id satisfies the
      // check.
      id = R.id.line_location;
      View lineLocation = ViewBindings.findChildViewById(rootView, id);
      if (lineLocation == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCount = ViewBindings.findChildViewById(rootView, id);
      if (memberCount == null) {
        break missingId;
      }

      id = R.id.room_count;
      TextView roomCount = ViewBindings.findChildViewById(rootView, id);
      if (roomCount == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ItemFamilyListManageBinding((ConstraintLayout) rootView, deviceCount, familyName,
          lineLocation, location, memberCount, roomCount);
    }
    // getResourceName converts the numeric id to its full resource name, for example one ending in
    // id/room_count when that view is absent, so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
