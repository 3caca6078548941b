/*
 * Wraps item_room_text, whose root is itself a TextView with no required children, so there are no
 * ID lookups and getRoot is the text view to fill.
 */
package com.belderix.mxapp.page.room.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.room.R;

/**
 * Binding for R.layout.item_room_text, a text row of the room pages' plain lists.
 */
public final class ItemRoomTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemRoomTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind never searches by ID: the view passed in is cast directly, and one that is not a TextView
   * throws ClassCastException rather than the missing-ID NullPointerException the other bindings
   * raise.
   */
  @NonNull
  public static ItemRoomTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRoomTextBinding((TextView) rootView);
  }
}
