/*
 * Gives typed access to the Matter sync list screen under a LinearLayout root: a top bar, a
 * gateway label, an empty-state view, a device RecyclerView and a next button. Its one inflate
 * call builds the tree with no parent. The private constructor then casts the root and looks up
 * each child by id once.
 */
package com.belderix.mxapp.page.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.device.R;

/** The views of activity_device_sync_matter_list. */
public final class ActivityDeviceSyncMatterListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final TextView tvMatterGateway;
  @NonNull public final EmptyView emptyView;
  @NonNull public final RecyclerView rvDevice;
  @NonNull public final ShapeableButton tvNext;

  private ActivityDeviceSyncMatterListBinding(@NonNull View root) {
    // Each findViewById result takes its type from the field, so an id that names a different view
    // class fails on assignment.
    this.rootView = (LinearLayout) root;
    this.toolbar = root.findViewById(R.id.toolbar);
    this.tvMatterGateway = root.findViewById(R.id.tv_matter_gateway);
    this.emptyView = root.findViewById(R.id.empty_view);
    this.rvDevice = root.findViewById(R.id.rv_device);
    this.tvNext = root.findViewById(R.id.tv_next);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSyncMatterListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no layout params, so the caller has to
    // attach the root itself.
    return new ActivityDeviceSyncMatterListBinding(inflater.inflate(R.layout.activity_device_sync_matter_list, null, false));
  }
}
