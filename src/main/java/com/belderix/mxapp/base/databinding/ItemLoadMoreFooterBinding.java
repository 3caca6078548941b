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

import com.belderix.mxapp.base.R;

/** Typed references for R.layout.item_load_more_footer: the "more" / "fold" row under a list. */
public final class ItemLoadMoreFooterBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView ivArrow;
  @NonNull public final TextView tvFooter;

  private ItemLoadMoreFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    ivArrow = rootView.findViewById(R.id.iv_arrow);
    tvFooter = rootView.findViewById(R.id.tv_footer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_load_more_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadMoreFooterBinding bind(@NonNull View rootView) {
    return new ItemLoadMoreFooterBinding((LinearLayout) rootView);
  }
}
