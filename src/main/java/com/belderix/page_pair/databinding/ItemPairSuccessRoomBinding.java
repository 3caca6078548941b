/*
 * Wraps the item_pair_success_room layout, whose root is itself a TextView. There are no child
 * views to look up, so the binding holds only the root, reached through getRoot.
 */
package com.belderix.page_pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.page_pair.R;

public final class ItemPairSuccessRoomBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemPairSuccessRoomBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairSuccessRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairSuccessRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only informs layout params unless attachToParent asks
    // for the add, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pair_success_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairSuccessRoomBinding bind(@NonNull View rootView) {
    // This null check stands in for the id lookups of the other bindings. Its exception message is
    // just the text rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the given view to be a TextView and throws ClassCastException otherwise.
    return new ItemPairSuccessRoomBinding((TextView) rootView);
  }
}
