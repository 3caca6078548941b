/*
 * Binds activity_device_recovery_list, a ConstraintLayout root holding an EmptyView, a
 * RecyclerView, a TopBarView, two ShapeableButtons and a TextView, to typed fields. bind looks the
 * six up by id in field order and constructs the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the first missing id. Both inflate overloads end in bind.
 */
package com.belderix.mxapp.page.device.databinding;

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

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

public final class ActivityDeviceRecoveryListBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final ShapeableButton tvContinue;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final ShapeableButton tvRestart;

  /**
   * Reached only from bind after all six lookups succeed, so every field is non-null.
   */
  private ActivityDeviceRecoveryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView rvDevice, @NonNull TopBarView toolbar,
      @NonNull ShapeableButton tvContinue, @NonNull TextView tvDesc,
      @NonNull ShapeableButton tvRestart) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
    this.tvContinue = tvContinue;
    this.tvDesc = tvDesc;
    this.tvRestart = tvRestart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceRecoveryListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent. Attaching getRoot is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceRecoveryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params. With attachToRoot false, the layout's own root comes back
    // and is passed to bind.
    View root = inflater.inflate(R.layout.activity_device_recovery_list, parent, false);
    // With attachToParent true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceRecoveryListBinding bind(@NonNull View rootView) {
    // The first child that is missing leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Example: if empty_view exists but rv_device does not, the break leaves id as
      // R.id.rv_device. The message names rv_device.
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

      id = R.id.tv_continue;
      ShapeableButton tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_restart;
      ShapeableButton tvRestart = ViewBindings.findChildViewById(rootView, id);
      if (tvRestart == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityDeviceRecoveryListBinding((ConstraintLayout) rootView, emptyView, rvDevice,
          toolbar, tvContinue, tvDesc, tvRestart);
    }
    // id holds the failed lookup, since only a break reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
