/*
 * Wraps a list row whose root is itself a TextView. The binding therefore has no child fields, and
 * getRoot returns that TextView. inflate creates the row, adds it to a parent when asked, and goes
 * through bind, which checks for null and then casts.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.device.R;

/**
 * Binding for R.layout.item_ccsmart, a row of a central-control panel's shown or hidden items.
 */
public final class ItemCcsmartBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemCcsmartBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCcsmartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCcsmartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ccsmart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCcsmartBinding bind(@NonNull View rootView) {
    // A Java caller can still pass null despite the NonNull annotation. This check turns that into
    // a NullPointerException named rootView before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemCcsmartBinding((TextView) rootView);
  }
}
