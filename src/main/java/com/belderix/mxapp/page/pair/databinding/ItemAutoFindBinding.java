/*
 * Wraps the item_auto_find layout: a ConstraintLayout root with two ImageViews and two TextViews,
 * exposed as icon, ivSelect, mac and name. Inflating with either overload and calling bind on an
 * existing root both end in bind. Bind checks each view in turn and returns a binding only when
 * all four are present.
 */
package com.belderix.mxapp.page.pair.databinding;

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

import com.belderix.page_pair.R;

public final class ItemAutoFindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView mac;

  @NonNull
  public final TextView name;

  private ItemAutoFindBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView ivSelect, @NonNull TextView mac, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.ivSelect = ivSelect;
    this.mac = mac;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root comes back detached for the caller to
   * place.
   */
  @NonNull
  public static ItemAutoFindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAutoFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the inflated root. An attach request with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_auto_find, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutoFindBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.mac;
      TextView mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded. The cast requires the root to be a
      // ConstraintLayout.
      return new ItemAutoFindBinding((ConstraintLayout) rootView, icon, ivSelect, mac, name);
    }
    // id still holds the value of the failed lookup. For example, if icon and ivSelect were found
    // but mac was not, id is R.id.mac, and the message names that view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
