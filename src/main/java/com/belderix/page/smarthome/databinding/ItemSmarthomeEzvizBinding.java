/*
 * Binds the item_smarthome_ezviz layout to its ConstraintLayout root, one image view and one text
 * view. inflate builds the view tree and passes its root to bind. bind finds iv_device and
 * tv_ez_title and passes them to the private constructor. If either is absent, it throws a
 * NullPointerException carrying the first missing ID's resource name instead of returning.
 */
package com.belderix.page.smarthome.databinding;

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

import com.belderix.page.smarthome.R;

public final class ItemSmarthomeEzvizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvEzTitle;

  private ItemSmarthomeEzvizBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDevice, @NonNull TextView tvEzTitle) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.tvEzTitle = tvEzTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmarthomeEzvizBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller places getRoot() wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmarthomeEzvizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself; the addView below attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_smarthome_ezviz, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmarthomeEzvizBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it naming the lookup that failed.
    missingId: {
      id = R.id.iv_device;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tv_ez_title;
      TextView tvEzTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEzTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a
      // ConstraintLayout.
      return new ItemSmarthomeEzvizBinding((ConstraintLayout) rootView, ivDevice, tvEzTitle);
    }
    // Reached only by break; the resource name identifies the absent view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
