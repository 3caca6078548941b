/*
 * Wraps a layout made of one plain View, which the photo colour pop-up uses as a single swatch
 * whose background the caller sets. inflate creates the view, adds it to the parent when asked,
 * and passes it to bind.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.device.R;

/**
 * Binding for R.layout.item_photo_color, one colour swatch of the photo's palette.
 */
public final class ItemPhotoColorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemPhotoColorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_color, parent, false);
    // SelectorPhotoColorPopWindow passes true, so each swatch joins the pop-up's row during
    // inflation and takes the row's layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoColorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPhotoColorBinding((View) rootView);
  }
}
