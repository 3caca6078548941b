/*
 * Binds the write-rule progress dialog layout to seven required views: two plain View lines, three
 * TextViews, an inner ConstraintLayout and a MaxHeightRecyclerView. inflate loads
 * dialog_write_rule_process under an optional parent and passes the root to bind. bind looks each
 * id up in a fixed order and either returns a full binding or throws naming the first missing id.
 * The FrameLayout root is kept private and reached through getRoot.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;
import com.belderix.module_base.widget.MaxHeightRecyclerView;

public final class DialogWriteRuleProcessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Typed only as View, so callers get no widget-specific methods on it; the same holds for
   * topLine.
   */
  @NonNull
  public final View middleLine;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView retry;

  /**
   * An inner ConstraintLayout whose id is rootView; the FrameLayout root is the private root
   * field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaxHeightRecyclerView rvDevice;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvTitle;

  private DialogWriteRuleProcessBinding(@NonNull FrameLayout root, @NonNull View middleLine,
      @NonNull TextView ok, @NonNull TextView retry, @NonNull ConstraintLayout rootView,
      @NonNull MaxHeightRecyclerView rvDevice, @NonNull View topLine, @NonNull TextView tvTitle) {
    this.root = root;
    this.middleLine = middleLine;
    this.ok = ok;
    this.retry = retry;
    this.rootView = rootView;
    this.rvDevice = rvDevice;
    this.topLine = topLine;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogWriteRuleProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWriteRuleProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_write_rule_process, parent, false);
    // Adding happens after inflation, so the root already carries layout params built from parent
    // when it is attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWriteRuleProcessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.middle_line;
      // For the typed lookups below, a view with the right id but a different class fails with
      // ClassCastException at assignment rather than being reported as missing.
      View middleLine = ViewBindings.findChildViewById(rootView, id);
      if (middleLine == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.retry;
      TextView retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.rootView;
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.rv_device;
      // The layout must declare rv_device as MaxHeightRecyclerView or a subclass, since the result
      // is assigned to that type.
      MaxHeightRecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogWriteRuleProcessBinding((FrameLayout) rootView, middleLine, ok, retry,
          rootView_, rvDevice, topLine, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
