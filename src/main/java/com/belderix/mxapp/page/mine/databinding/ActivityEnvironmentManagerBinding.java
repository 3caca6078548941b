/*
 * Binds the environment manager screen to typed final fields: a LinearLayout root holding a
 * toolbar and four TextViews named dev, prev, prod and test. Both inflate overloads inflate
 * R.layout.activity_environment_manager and end in bind. bind checks the five children by ID in a
 * fixed order. It returns a binding only when all are found, and otherwise throws with the
 * resource name of the first missing one.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

public final class ActivityEnvironmentManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the four TextView fields is found by the ID of the same name: R.id.dev, R.id.prev,
   * R.id.prod and R.id.test.
   */
  @NonNull
  public final TextView dev;

  @NonNull
  public final TextView prev;

  @NonNull
  public final TextView prod;

  @NonNull
  public final TextView test;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Private, so instances come only from bind, with every view non-null.
   */
  private ActivityEnvironmentManagerBinding(@NonNull LinearLayout rootView, @NonNull TextView dev,
      @NonNull TextView prev, @NonNull TextView prod, @NonNull TextView test,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.dev = dev;
    this.prev = prev;
    this.prod = prod;
    this.test = test;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnvironmentManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnvironmentManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true the view is added afterwards, so
    // parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_environment_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnvironmentManagerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // id is reassigned before each lookup. If prev and test were both absent, the thrown message
    // would name prev, the earlier one.
    missingId: {
      id = R.id.dev;
      TextView dev = ViewBindings.findChildViewById(rootView, id);
      if (dev == null) {
        break missingId;
      }

      id = R.id.prev;
      TextView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.prod;
      TextView prod = ViewBindings.findChildViewById(rootView, id);
      if (prod == null) {
        break missingId;
      }

      id = R.id.test;
      TextView test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityEnvironmentManagerBinding((LinearLayout) rootView, dev, prev, prod, test,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
