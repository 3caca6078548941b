/*
 * Binds the activity_ota_upgrade layout to typed final fields: a ConstraintLayout root with a
 * toolbar, a title TextView, a RecyclerView list and an EmptyView. The inflate overloads inflate
 * that layout and pass the root on to bind. bind checks the four children by ID in a fixed order.
 * It either returns a binding holding all of them or throws NullPointerException naming the first
 * missing ID.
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

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

public final class ActivityOtaUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * EmptyView is required just like the list: bind throws if R.id.empty is absent from the layout.
   */
  @NonNull
  public final EmptyView empty;

  @NonNull
  public final RecyclerView otaList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TopBarView toolbar;

  private ActivityOtaUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView empty,
      @NonNull RecyclerView otaList, @NonNull TextView title, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.otaList = otaList;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. With attachToParent true, parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_ota_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaUpgradeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // The lookup order is empty, ota_list, title, toolbar, and id always holds the current ID, so
    // the message names the earliest missing view.
    missingId: {
      id = R.id.empty;
      EmptyView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.ota_list;
      RecyclerView otaList = ViewBindings.findChildViewById(rootView, id);
      if (otaList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens after the lookups and throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityOtaUpgradeBinding((ConstraintLayout) rootView, empty, otaList, title,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
