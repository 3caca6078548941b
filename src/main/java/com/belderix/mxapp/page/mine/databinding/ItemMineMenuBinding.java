/*
 * Binds the single-view layout of a menu row, whose root is itself the TextView, so the binding
 * holds no child fields. MineMenuActivity.row inflates it into the items container with
 * attachToParent true, adding one row per call, then sets text and click on getRoot.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.mine.R;

/**
 * Binding for R.layout.item_mine_menu, a row of a mine menu screen; the root is the row's TextView.
 */
public final class ItemMineMenuBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemMineMenuBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mine_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException for a null root and ClassCastException if the root is not a
   * TextView.
   */
  @NonNull
  public static ItemMineMenuBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemMineMenuBinding((TextView) rootView);
  }
}
