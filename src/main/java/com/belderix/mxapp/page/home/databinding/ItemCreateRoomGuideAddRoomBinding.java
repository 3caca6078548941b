/*
 * Wraps a layout whose root FrameLayout is the only bound view: bind exposes it both through
 * getRoot and as the add field, so the two always refer to the same object and no child lookups
 * are needed.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.home.R;

public final class ItemCreateRoomGuideAddRoomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout add;

  private ItemCreateRoomGuideAddRoomBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout add) {
    this.rootView = rootView;
    this.add = add;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateRoomGuideAddRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateRoomGuideAddRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_create_room_guide_add_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateRoomGuideAddRoomBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView instead of a failure inside
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as add; a root that is not a FrameLayout throws ClassCastException
    // here.
    FrameLayout add = (FrameLayout) rootView;

    return new ItemCreateRoomGuideAddRoomBinding((FrameLayout) rootView, add);
  }
}
