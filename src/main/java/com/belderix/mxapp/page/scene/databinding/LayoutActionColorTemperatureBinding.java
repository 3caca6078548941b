/*
 * Wraps an inflated layout_action_color_temperature row and keeps its ten child views, among them
 * the temperature picker, its text view and the views named warm, white and cool. Both inflate
 * methods lead to bind, whose constructor looks every view up once.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.colorpicker.ColorTemperaturePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.layout_action_color_temperature: a colour temperature action row. */
public final class LayoutActionColorTemperatureBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final FrameLayout flState;
  @NonNull public final ImageView valueState;
  @NonNull public final TextView identifer;
  @NonNull public final View colorTemperatureDoubleClick;
  @NonNull public final LinearLayout layoutColorTemperature;
  @NonNull public final ColorTemperaturePicker colorTemperature;
  @NonNull public final TextView tvColorTemperature;
  @NonNull public final View warm;
  @NonNull public final View white;
  @NonNull public final View cool;

  private LayoutActionColorTemperatureBinding(@NonNull LinearLayout root) {
    // The fields are assigned only here, once per binding, so the public finals can be read at any
    // time after bind without another tree search.
    this.root_ = root;
    flState = root.findViewById(R.id.fl_state);
    valueState = root.findViewById(R.id.value_state);
    identifer = root.findViewById(R.id.identifer);
    colorTemperatureDoubleClick = root.findViewById(R.id.color_temperature_double_click);
    layoutColorTemperature = root.findViewById(R.id.layout_color_temperature);
    colorTemperature = root.findViewById(R.id.color_temperature);
    tvColorTemperature = root.findViewById(R.id.tv_color_temperature);
    warm = root.findViewById(R.id.warm);
    white = root.findViewById(R.id.white);
    cool = root.findViewById(R.id.cool);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static LayoutActionColorTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionColorTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root itself rather than the parent.
    // Attaching is then done separately, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_action_color_temperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionColorTemperatureBinding bind(@NonNull View rootView) {
    // bind can also wrap a row that was inflated elsewhere, as long as its root is a LinearLayout.
    return new LayoutActionColorTemperatureBinding((LinearLayout) rootView);
  }
}
