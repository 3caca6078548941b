/*
 * Binds activity_scene_timer, whose LinearLayout root holds a top bar, hour and minute
 * NumberPickers and four repeat-option TextViews. inflate builds the tree detached, attaches it on
 * request and hands the root to bind. bind looks up all seven children inside a labeled block. The
 * first missing one breaks out to a single throw site, so a binding is created only when every
 * view is present.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.activity_scene_timer: the title bar, the hour and minute of a timer and the
 * repeat rows.
 */
public final class ActivitySceneTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView everyDay;

  @NonNull
  public final TextView executeOnce;

  @NonNull
  public final NumberPicker hour;

  @NonNull
  public final NumberPicker minute;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView weekend;

  @NonNull
  public final TextView workday;

  private ActivitySceneTimerBinding(@NonNull LinearLayout rootView, @NonNull TextView everyDay,
      @NonNull TextView executeOnce, @NonNull NumberPicker hour, @NonNull NumberPicker minute,
      @NonNull TopBarView toolbar, @NonNull TextView weekend, @NonNull TextView workday) {
    this.rootView = rootView;
    this.everyDay = everyDay;
    this.executeOnce = executeOnce;
    this.hour = hour;
    this.minute = minute;
    this.toolbar = toolbar;
    this.weekend = weekend;
    this.workday = workday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned View equal to the layout root. addView requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scene_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneTimerBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when the block is left early it still holds the ID that
    // failed.
    int id;
    // break missingId skips the return and lands on the code after the block. The block can never
    // simply run off its end, because its last statement returns.
    missingId: {
      id = R.id.every_day;
      TextView everyDay = ViewBindings.findChildViewById(rootView, id);
      if (everyDay == null) {
        break missingId;
      }

      id = R.id.execute_once;
      TextView executeOnce = ViewBindings.findChildViewById(rootView, id);
      if (executeOnce == null) {
        break missingId;
      }

      id = R.id.hour;
      NumberPicker hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.minute;
      NumberPicker minute = ViewBindings.findChildViewById(rootView, id);
      // Suppose every_day, execute_once and hour are found but minute is absent. The break here
      // leaves id equal to R.id.minute, so the exception names the minute view, and toolbar,
      // weekend and workday are not looked up.
      if (minute == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weekend;
      TextView weekend = ViewBindings.findChildViewById(rootView, id);
      if (weekend == null) {
        break missingId;
      }

      id = R.id.workday;
      TextView workday = ViewBindings.findChildViewById(rootView, id);
      if (workday == null) {
        break missingId;
      }

      return new ActivitySceneTimerBinding((LinearLayout) rootView, everyDay, executeOnce, hour,
          minute, toolbar, weekend, workday);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, and
    // it is only called on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
