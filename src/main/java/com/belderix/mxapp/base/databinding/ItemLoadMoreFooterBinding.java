/*
 * Inflates item_load_more_footer and returns its root with the footer text and the arrow image.
 * There is only the three-argument inflate, and it looks up both views inline rather than through
 * a bind method.
 */
package com.belderix.mxapp.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.R;

/** Row binding for item_load_more_footer: the "more / fold" row closing a list section. */
public final class ItemLoadMoreFooterBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView tvFooter;
  @NonNull public final ImageView ivArrow;

  private ItemLoadMoreFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFooter,
      @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.tvFooter = tvFooter;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and added afterwards, so parent supplies layout params either
    // way; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.item_load_more_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is cast to LinearLayout, so the layout's top view must be one; both children are
    // found by id beneath it and passed on as found.
    return new ItemLoadMoreFooterBinding((LinearLayout) root,
        ViewBindings.findChildViewById(root, R.id.tv_footer),
        ViewBindings.findChildViewById(root, R.id.iv_arrow));
  }
}
