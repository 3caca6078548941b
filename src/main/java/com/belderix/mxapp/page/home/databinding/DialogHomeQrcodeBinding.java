/*
 * Binds a layout made of a single image view at its root, so both fields end up as the same
 * ImageView object. inflate builds that view and hands it to bind, which checks for null and casts
 * rather than searching for children.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.home.R;

/**
 * Binding for R.layout.dialog_home_qrcode, whose root is itself the QR code's ImageView.
 */
public final class DialogHomeQrcodeBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivQrcode;

  private DialogHomeQrcodeBinding(@NonNull ImageView rootView, @NonNull ImageView ivQrcode) {
    this.rootView = rootView;
    this.ivQrcode = ivQrcode;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomeQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomeQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_home_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomeQrcodeBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time, so this check throws explicitly
    // and names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting throws ClassCastException if the root view is not an ImageView.
    ImageView ivQrcode = (ImageView) rootView;
    return new DialogHomeQrcodeBinding((ImageView) rootView, ivQrcode);
  }
}
