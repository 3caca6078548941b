/*
 * Binds the shared menu layout used by MineMenuActivity: the root LinearLayout, the toolbar, and
 * items, the container that MineMenuActivity.row inflates each row into. inflate creates the
 * layout and passes it to bind, which throws NullPointerException naming the first missing id.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

/** Holds the views of R.layout.activity_mine_menu: a top bar over a column of rows. */
public final class ActivityMineMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Rows are appended here in call order, so the on-screen order is the order in which initRows
   * adds them.
   */
  @NonNull
  public final LinearLayout items;

  @NonNull
  public final TopBarView toolbar;

  private ActivityMineMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout items,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.items = items;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so the inflater does not attach the root as well;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mine_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // items is checked before toolbar, so a layout missing both reports items.
      id = R.id.items;
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMineMenuBinding((LinearLayout) rootView, items, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
