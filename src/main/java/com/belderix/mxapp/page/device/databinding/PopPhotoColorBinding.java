/*
 * Wraps a layout whose root is a LinearLayout with no bound children. SelectorPhotoColorPopWindow
 * uses that root as its content and fills it with swatches at run time. inflate creates the row
 * and passes it to bind, which checks for null and casts.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.device.R;

/**
 * Binding for R.layout.pop_photo_color, the row that holds the photo's colour swatches.
 */
public final class PopPhotoColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PopPhotoColorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPhotoColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPhotoColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_photo_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPhotoColorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, because the pop-up casts its content view back to
    // LinearLayout when it adds swatches.
    return new PopPhotoColorBinding((LinearLayout) rootView);
  }
}
