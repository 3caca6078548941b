/*
 * Binds the debug screen's toolbar, device list and two label/content text pairs to typed fields.
 * Both inflate overloads inflate R.layout.activity_belderix_debug without attaching it, add the
 * result to the parent if asked, and then call bind, the only place instances are made. bind
 * checks all six children by ID in a fixed order. If one is missing it throws with that view's
 * resource name and returns no partial binding.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

/**
 * Holds the views of R.layout.activity_belderix_debug, whose root must be a ConstraintLayout. tvAk,
 * tvAkContent, tvNk and tvNkContent are four separate required TextViews.
 */
public final class ActivityBelderixDebugBinding implements ViewBinding {
  /**
   * Held privately and returned only through getRoot, typed as the concrete ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvAk;

  @NonNull
  public final TextView tvAkContent;

  @NonNull
  public final TextView tvNk;

  @NonNull
  public final TextView tvNkContent;

  private ActivityBelderixDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvDevice, @NonNull TopBarView toolbar, @NonNull TextView tvAk,
      @NonNull TextView tvAkContent, @NonNull TextView tvNk, @NonNull TextView tvNkContent) {
    this.rootView = rootView;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
    this.tvAk = tvAk;
    this.tvAkContent = tvAkContent;
    this.tvNk = tvNk;
    this.tvNkContent = tvNkContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBelderixDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the attach flag has to stay false here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBelderixDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call. When attachToParent is true, addView adds the
    // view afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_belderix_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBelderixDebugBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // Because id is overwritten before each lookup, a break at tv_nk_content reports tv_nk_content
    // even when every earlier view was found.
    missingId: {
      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ak;
      TextView tvAk = ViewBindings.findChildViewById(rootView, id);
      if (tvAk == null) {
        break missingId;
      }

      id = R.id.tv_ak_content;
      TextView tvAkContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAkContent == null) {
        break missingId;
      }

      id = R.id.tv_nk;
      TextView tvNk = ViewBindings.findChildViewById(rootView, id);
      if (tvNk == null) {
        break missingId;
      }

      id = R.id.tv_nk_content;
      TextView tvNkContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNkContent == null) {
        break missingId;
      }

      // The root is cast only after all six lookups pass. A root of the wrong type therefore
      // throws ClassCastException, not the missing-view error.
      return new ActivityBelderixDebugBinding((ConstraintLayout) rootView, rvDevice, toolbar, tvAk,
          tvAkContent, tvNk, tvNkContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
