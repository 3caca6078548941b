/*
 * Binds the item_upgrade_progress layout to an ImageView and a TextView held beside the
 * ConstraintLayout root. Both inflate overloads build the tree and pass it to bind. bind looks up
 * iv_state and then step, and returns a binding only when both are present. Otherwise it throws
 * with the first absent view's name.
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

public final class ItemUpgradeProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView step;

  private ItemUpgradeProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivState, @NonNull TextView step) {
    this.rootView = rootView;
    this.ivState = ivState;
    this.step = step;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpgradeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and no attaching, so the returned row is detached and its layout
    // params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpgradeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of inflation, and parent serves only for layout params. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_upgrade_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpgradeProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // iv_state is checked before step. With both missing, id is R.id.iv_state at the break and
      // the step lookup never runs.
      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.step;
      TextView step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      // Both views were found by this point. The cast requires the root to be a ConstraintLayout
      // and throws ClassCastException otherwise.
      return new ItemUpgradeProgressBinding((ConstraintLayout) rootView, ivState, step);
    }
    // id carries the last id assigned before the break, and its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
