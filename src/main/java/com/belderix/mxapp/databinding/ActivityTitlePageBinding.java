/*
 * Gives the LinearLayout root of activity_title_page with its empty view and TopBarView as fields.
 * bind requires both, looking up empty first and then toolbar, and throws with the resource name
 * of the first one missing.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.TopBarView;

/** Typed handles to the views of activity_title_page: a top bar over an empty state. */
public final class ActivityTitlePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyView empty;

  @NonNull
  public final TopBarView toolbar;

  private ActivityTitlePageBinding(@NonNull LinearLayout rootView, @NonNull EmptyView empty,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTitlePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout_ attributes produce no layout params until it is added
    // to a parent.
    View root = inflater.inflate(R.layout.activity_title_page, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityTitlePageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the missing view's id for the message
    // below.
    missingId: {
      id = R.id.empty;
      EmptyView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTitlePageBinding((LinearLayout) rootView, empty, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
