/*
 * Binds an item_device_action row, a LinearLayout holding two TextViews, name and value. inflate
 * creates the row, and bind resolves both children, throwing if either is absent.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_device_action. */
public final class ItemDeviceActionBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView name;
  @NonNull public final TextView value;

  private ItemDeviceActionBinding(@NonNull LinearLayout rootView, @NonNull TextView name, @NonNull TextView value) {
    this.rootView = rootView;
    this.name = name;
    this.value = value;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Shorthand for inflating with no parent and without attaching.
   */
  @NonNull public static ItemDeviceActionBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemDeviceActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the row itself. The addView below does the attaching
    // when asked.
    View root = inflater.inflate(R.layout.item_device_action, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemDeviceActionBinding bind(@NonNull View rootView) {
    // The null checks run in order, so with both children missing the error names only name, the
    // first one looked up.
    TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
    if (name == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.name));
    TextView value = ViewBindings.findChildViewById(rootView, R.id.value);
    if (value == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.value));
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new ItemDeviceActionBinding((LinearLayout) rootView, name, value);
  }
}
