/*
 * Binds the item_pairing layout: a FrameLayout root with two ImageViews (icon and ivState) and
 * three TextViews (name, tvFailed and tvState). Both inflate overloads inflate the layout and pass
 * the root to bind. Bind checks the five ids in field order and returns a binding only when all
 * are found, so no field of a returned binding is null.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page_pair.R;

public final class ItemPairingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tvFailed;

  @NonNull
  public final TextView tvState;

  private ItemPairingBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView ivState, @NonNull TextView name, @NonNull TextView tvFailed,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivState = ivState;
    this.name = name;
    this.tvFailed = tvFailed;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with a null parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the root is not attached during inflation. The add
    // below runs only for attachToParent true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_failed;
      TextView tvFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvFailed == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The cast requires a FrameLayout. A root of another class throws ClassCastException even
      // after all five lookups have passed.
      return new ItemPairingBinding((FrameLayout) rootView, icon, ivState, name, tvFailed, tvState);
    }
    // For example, if icon, iv_state and name are found but tv_failed is not, the remaining lookup
    // is skipped. The message names tv_failed even if tv_state is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
