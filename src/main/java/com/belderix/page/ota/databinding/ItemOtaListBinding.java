/*
 * Binds the item_ota_list layout to an ImageView and a TextView next to its ConstraintLayout root.
 * inflate builds the tree and hands it to bind. bind finds the image first and then the name, and
 * either constructs the binding or throws a NullPointerException naming the first view not found.
 */
package com.belderix.page.ota.databinding;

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

import com.belderix.page.ota.R;

public final class ItemOtaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  private ItemOtaListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView productImage,
      @NonNull TextView productName) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productName = productName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOtaListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and attaches nothing, so the root's layout params are not taken from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOtaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params. Attaching is done through addView when
    // the flag is true, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_ota_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOtaListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // product_image is looked up before product_name. When both are absent, the exception names
      // product_image and the second lookup is skipped.
      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      // Both lookups returned non-null to reach this line. The cast throws ClassCastException if
      // the layout's top view is not a ConstraintLayout.
      return new ItemOtaListBinding((ConstraintLayout) rootView, productImage, productName);
    }
    // id is whichever of the two ids was set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
