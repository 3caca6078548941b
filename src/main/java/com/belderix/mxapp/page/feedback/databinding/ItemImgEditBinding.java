/*
 * Binds the item_img_edit layout so an adapter can reach one tile's picked image, its delete mark
 * and its add mark without repeated lookups. Either inflate overload builds the tree and passes
 * its root to bind. bind looks up the three children in a fixed order and returns a filled binding
 * only when all three are found; otherwise it throws. Callers then read the public fields and use
 * getRoot as the tile's view.
 */
package com.belderix.mxapp.page.feedback.databinding;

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
import com.belderix.mxapp.page.feedback.R;

/** Holds the views of R.layout.item_img_edit: the picked image, its delete mark and the add mark. */
public final class ItemImgEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ShapeableImageView ivImage;

  private ItemImgEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd,
      @NonNull ImageView delete, @NonNull ShapeableImageView ivImage) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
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
    // The tree is always inflated unattached, and any attaching is done afterwards with addView,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_img_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgEditBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the first view
    // not found. For example, if btn_add is found but delete is not, the message names R.id.delete
    // and iv_image is never searched. findChildViewById looks below the root, not at the root
    // itself.
    missingId: {
      id = R.id.btn_add;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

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

      // Reached only after all three lookups succeed; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new ItemImgEditBinding((ConstraintLayout) rootView, btnAdd, delete, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
