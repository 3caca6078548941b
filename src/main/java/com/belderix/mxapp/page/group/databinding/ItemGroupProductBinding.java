/*
 * Gives a product category row typed access to its icon and name. GroupProductAdapter inflates it
 * with a parent and attachToParent false, then loads the image into icon and the name into tvName
 * on each bind.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.group.R;

/** Typed references for R.layout.item_group_product: a product category that can form a group. */
public final class ItemGroupProductBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView tvName;

  /**
   * The two children are resolved once, so rebinding a recycled row does no lookups.
   */
  private ItemGroupProductBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    icon = rootView.findViewById(R.id.icon);
    tvName = rootView.findViewById(R.id.tv_name);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always unattached at first; passing the parent without attaching still lets it supply layout
    // parameters.
    View root = inflater.inflate(R.layout.item_group_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupProductBinding bind(@NonNull View rootView) {
    // The row's root must be a LinearLayout.
    return new ItemGroupProductBinding((LinearLayout) rootView);
  }
}
