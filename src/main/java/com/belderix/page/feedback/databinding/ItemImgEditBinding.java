/*
 * Binds the item_img_edit layout to two typed fields, an ImageView called delete and a
 * ShapeableImageView, next to a ConstraintLayout root. inflate creates the views and passes the
 * root to bind. bind resolves both children and either builds the binding or throws, so a binding
 * never exists with one of them absent.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.belderix.page.feedback.R;

public final class ItemImgEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ShapeableImageView ivImage;

  private ItemImgEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView delete,
      @NonNull ShapeableImageView ivImage) {
    this.rootView = rootView;
    this.delete = delete;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImgEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImgEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it, and attaching is left
    // to the explicit addView below. A true flag with a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_img_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. If both views are absent, the
      // exception names delete, and the iv_image lookup never runs.
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ShapeableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The constructor is reached only with both lookups non-null, which keeps the @NonNull
      // fields honest. The cast throws ClassCastException if the top view is not a
      // ConstraintLayout.
      return new ItemImgEditBinding((ConstraintLayout) rootView, delete, ivImage);
    }
    // Because id is reassigned before each lookup, its value here tells which of the two views was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
