/*
 * Wraps an item_device_condition_dialog view whose root is itself the TextView. There are no child
 * lookups, so bind only checks for null and casts.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/**
 * Binding for R.layout.item_device_condition_dialog, one value of an enum condition.
 */
public final class ItemDeviceConditionDialogBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemDeviceConditionDialogBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceConditionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceConditionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the TextView root, which bind casts; true would
    // return parent instead.
    View root = inflater.inflate(R.layout.item_device_condition_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceConditionDialogBinding bind(@NonNull View rootView) {
    // This check is needed because casting null succeeds: without it, a null view would yield a
    // binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException.
    return new ItemDeviceConditionDialogBinding((TextView) rootView);
  }
}
