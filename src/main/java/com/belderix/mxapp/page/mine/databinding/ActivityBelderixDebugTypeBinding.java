/*
 * Binds the debug type screen's toolbar and its two setting rows to typed fields. The inflate
 * overloads inflate R.layout.activity_belderix_debug_type, add it to the parent only when asked,
 * and pass the root to bind. bind looks the three children up in order and throws with the name of
 * the first missing ID, so a returned binding always holds all three views.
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

import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

/**
 * Holds the views of R.layout.activity_belderix_debug_type, whose root must be a LinearLayout.
 * layoutDebug and layoutLog are both SettingItemView and need distinct IDs.
 */
public final class ActivityBelderixDebugTypeBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, and the cast in bind fixes that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemView layoutDebug;

  @NonNull
  public final SettingItemView layoutLog;

  @NonNull
  public final TopBarView toolbar;

  private ActivityBelderixDebugTypeBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView layoutDebug, @NonNull SettingItemView layoutLog,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.layoutDebug = layoutDebug;
    this.layoutLog = layoutLog;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBelderixDebugTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBelderixDebugTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. Attaching is done by the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_belderix_debug_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBelderixDebugTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // The order is layout_debug, layout_log, toolbar. If both setting rows were missing, the
    // message would name layout_debug.
    missingId: {
      id = R.id.layout_debug;
      SettingItemView layoutDebug = ViewBindings.findChildViewById(rootView, id);
      if (layoutDebug == null) {
        break missingId;
      }

      id = R.id.layout_log;
      SettingItemView layoutLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutLog == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException here, after the three lookups, if the root is not a
      // LinearLayout.
      return new ActivityBelderixDebugTypeBinding((LinearLayout) rootView, layoutDebug, layoutLog,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
