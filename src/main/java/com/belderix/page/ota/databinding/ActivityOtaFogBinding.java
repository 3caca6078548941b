/*
 * Binds the activity_ota_fog layout to eight typed fields: a ProgressButton, a TopBarView, a
 * NestedScrollView, an ImageView and four TextViews, held next to the ConstraintLayout root.
 * Either inflate overload builds the tree and calls bind. bind resolves the children one at a time
 * in field order and constructs the binding only when all eight exist. Callers then work through
 * the public fields and getRoot.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.ProgressButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.ota.R;

public final class ActivityOtaFogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup in bind returns its generic type unchecked, so if the view under btn_next is not a
   * ProgressButton, the assignment there throws ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final ProgressButton btnNext;

  @NonNull
  public final TextView newVersionDesc;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productVersion;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Like btnNext, this must be the exact TopBarView type under R.id.toolbar, or bind fails with
   * ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvUpgrading;

  private ActivityOtaFogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressButton btnNext, @NonNull TextView newVersionDesc,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productVersion, @NonNull NestedScrollView scroll,
      @NonNull TopBarView toolbar, @NonNull TextView tvUpgrading) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.newVersionDesc = newVersionDesc;
    this.productImage = productImage;
    this.productName = productName;
    this.productVersion = productVersion;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.tvUpgrading = tvUpgrading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaFogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching, so the root's
    // layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaFogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled separately from inflation: the inflater only uses parent for layout
    // params, and addView runs when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ota_fog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaFogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Eight lookups follow in this order, and the first null ends the block. For example, a
      // layout lacking both scroll and toolbar is reported as missing scroll, because toolbar is
      // never reached.
      id = R.id.btn_next;
      ProgressButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.new_version_desc;
      TextView newVersionDesc = ViewBindings.findChildViewById(rootView, id);
      if (newVersionDesc == null) {
        break missingId;
      }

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

      id = R.id.product_version;
      TextView productVersion = ViewBindings.findChildViewById(rootView, id);
      if (productVersion == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_upgrading;
      TextView tvUpgrading = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrading == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root cast fails with
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new ActivityOtaFogBinding((ConstraintLayout) rootView, btnNext, newVersionDesc,
          productImage, productName, productVersion, scroll, toolbar, tvUpgrading);
    }
    // id still holds the last id assigned before the break, so the message names the first absent
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
