/*
 * Wraps an inflated layout_action_color row and keeps its thirteen child views, so callers find
 * each one once. Among them are the colour picker, its saturation and value bars with their text
 * views, and three views named red, green and blue. Both inflate methods end in bind, which casts
 * the root and lets the constructor run every lookup.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.colorpicker.ColorPicker;
import com.belderix.mxapp.base.widget.colorpicker.SaturationBar;
import com.belderix.mxapp.base.widget.colorpicker.ValueBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.layout_action_color: a colour action row. */
public final class LayoutActionColorBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final FrameLayout flState;
  @NonNull public final ImageView valueState;
  @NonNull public final TextView identifer;
  @NonNull public final View colorDoubleClick;
  @NonNull public final LinearLayout layoutColor;
  @NonNull public final ColorPicker color;
  @NonNull public final SaturationBar saturationBar;
  @NonNull public final TextView tvSaturation;
  @NonNull public final ValueBar valueBar;
  @NonNull public final TextView tvValue;
  @NonNull public final View red;
  @NonNull public final View green;
  @NonNull public final View blue;

  private LayoutActionColorBinding(@NonNull LinearLayout root) {
    // Each findViewById searches only this root and its descendants, so the same ids used in other
    // layouts resolve here to this row's own views.
    this.root_ = root;
    flState = root.findViewById(R.id.fl_state);
    valueState = root.findViewById(R.id.value_state);
    identifer = root.findViewById(R.id.identifer);
    colorDoubleClick = root.findViewById(R.id.color_double_click);
    layoutColor = root.findViewById(R.id.layout_color);
    color = root.findViewById(R.id.color);
    saturationBar = root.findViewById(R.id.saturation_bar);
    tvSaturation = root.findViewById(R.id.tv_saturation);
    valueBar = root.findViewById(R.id.value_bar);
    tvValue = root.findViewById(R.id.tv_value);
    red = root.findViewById(R.id.red);
    green = root.findViewById(R.id.green);
    blue = root.findViewById(R.id.blue);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static LayoutActionColorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes go unused until the row is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_action_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionColorBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless the given view is a LinearLayout, as the root of
    // this layout is.
    return new LayoutActionColorBinding((LinearLayout) rootView);
  }
}
