/*
 * Gives typed access to the views of the item_smarthome_status layout. inflate builds the row and
 * can attach it to a parent, then passes the root to bind. bind finds each child by id and wraps
 * the root and its children in one instance; callers then read the public fields.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.smarthome.R;

/** Row binding for item_smarthome_status: one chip of the home tab's status strip. */
public final class ItemSmarthomeStatusBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot; bind casts it to ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final TextView status;
  @NonNull public final TextView name;
  @NonNull public final ImageView statusIcon;
  @NonNull public final ImageView statusLabel;

  /**
   * Private, so instances come only from bind, which resolves every view before construction.
   */
  private ItemSmarthomeStatusBinding(@NonNull ConstraintLayout rootView, @NonNull TextView status,
      @NonNull TextView name, @NonNull ImageView statusIcon, @NonNull ImageView statusLabel) {
    this.rootView = rootView;
    this.status = status;
    this.name = name;
    this.statusIcon = statusIcon;
    this.statusLabel = statusLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmarthomeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent, when given, supplies layout params while
    // attaching stays under the caller's flag.
    View root = inflater.inflate(R.layout.item_smarthome_status, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; a null parent is only usable with
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmarthomeStatusBinding bind(@NonNull View rootView) {
    // The root must be a ConstraintLayout, or the cast throws ClassCastException; each child is
    // looked up by its id under that root.
    return new ItemSmarthomeStatusBinding((ConstraintLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.status),
        ViewBindings.findChildViewById(rootView, R.id.name),
        ViewBindings.findChildViewById(rootView, R.id.status_icon),
        ViewBindings.findChildViewById(rootView, R.id.status_label));
  }
}
