/*
 * Maps the root LinearLayout of dialog_valid_time_range to fields, together with four
 * NumberPickers for start and end hour and minute and four TextViews: every_day, execute_once,
 * weekend and workday. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks up all eight children in a fixed order and builds the binding only when every one is
 * found. The first missing child is named in a NullPointerException.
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

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_valid_time_range: start and end hour and minute, then the repeat rows.
 */
public final class DialogValidTimeRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker endHour;

  @NonNull
  public final NumberPicker endMinute;

  @NonNull
  public final TextView everyDay;

  @NonNull
  public final TextView executeOnce;

  @NonNull
  public final NumberPicker startHour;

  @NonNull
  public final NumberPicker startMinute;

  @NonNull
  public final TextView weekend;

  @NonNull
  public final TextView workday;

  /**
   * Parameters follow the lookup order in bind, ending pickers first, not start before end.
   * Callers pairing start and end values must read startHour and startMinute for the start,
   * whatever their position here.
   */
  private DialogValidTimeRangeBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker endHour,
      @NonNull NumberPicker endMinute, @NonNull TextView everyDay, @NonNull TextView executeOnce,
      @NonNull NumberPicker startHour, @NonNull NumberPicker startMinute, @NonNull TextView weekend,
      @NonNull TextView workday) {
    this.rootView = rootView;
    this.endHour = endHour;
    this.endMinute = endMinute;
    this.everyDay = everyDay;
    this.executeOnce = executeOnce;
    this.startHour = startHour;
    this.startMinute = startMinute;
    this.weekend = weekend;
    this.workday = workday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogValidTimeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogValidTimeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the returned view the layout's own root, which bind
    // casts; parent is still used for layout params.
    View root = inflater.inflate(R.layout.dialog_valid_time_range, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogValidTimeRangeBinding bind(@NonNull View rootView) {
    // Overwritten before each of the eight lookups. After a break it names the one that failed: if
    // end_hour through every_day are found but execute_once is not, the message uses
    // R.id.execute_once.
    int id;
    missingId: {
      // The lookup order, end pickers, then the repeat rows, then start pickers, then weekend and
      // workday, decides which id is reported when several are absent.
      id = R.id.end_hour;
      NumberPicker endHour = ViewBindings.findChildViewById(rootView, id);
      if (endHour == null) {
        break missingId;
      }

      id = R.id.end_minute;
      NumberPicker endMinute = ViewBindings.findChildViewById(rootView, id);
      if (endMinute == null) {
        break missingId;
      }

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

      id = R.id.start_hour;
      NumberPicker startHour = ViewBindings.findChildViewById(rootView, id);
      if (startHour == null) {
        break missingId;
      }

      id = R.id.start_minute;
      NumberPicker startMinute = ViewBindings.findChildViewById(rootView, id);
      if (startMinute == null) {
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

      // Reached only after all eight views resolve; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogValidTimeRangeBinding((LinearLayout) rootView, endHour, endMinute, everyDay,
          executeOnce, startHour, startMinute, weekend, workday);
    }
    // getResourceName turns the numeric id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
