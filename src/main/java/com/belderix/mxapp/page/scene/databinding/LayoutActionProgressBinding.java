/*
 * Wraps an inflated layout_action_progress row and keeps its ten child views. These are three
 * comparison options, a SeekBar with minus and plus images, and text views for min, current value,
 * max and unit. Both inflate methods lead to bind, which casts the root and looks every view up
 * once.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.layout_action_progress: a numeric condition with its comparison. */
public final class LayoutActionProgressBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TextView lessThan;
  @NonNull public final TextView equal;
  @NonNull public final TextView greaterThan;
  @NonNull public final ImageView minus;
  @NonNull public final SeekBar progressbar;
  @NonNull public final ImageView plus;
  @NonNull public final TextView tvMin;
  @NonNull public final TextView tvProgress;
  @NonNull public final TextView tvMax;
  @NonNull public final TextView unit;

  private LayoutActionProgressBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    lessThan = root.findViewById(R.id.less_than);
    equal = root.findViewById(R.id.equal);
    greaterThan = root.findViewById(R.id.greater_than);
    minus = root.findViewById(R.id.minus);
    progressbar = root.findViewById(R.id.progressbar);
    plus = root.findViewById(R.id.plus);
    tvMin = root.findViewById(R.id.tv_min);
    tvProgress = root.findViewById(R.id.tv_progress);
    tvMax = root.findViewById(R.id.tv_max);
    unit = root.findViewById(R.id.unit);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type is LinearLayout rather than View, so callers get the root without casting.
    return root_;
  }

  @NonNull
  public static LayoutActionProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, which bind needs. True would
    // return the parent instead.
    View root = inflater.inflate(R.layout.layout_action_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionProgressBinding bind(@NonNull View rootView) {
    return new LayoutActionProgressBinding((LinearLayout) rootView);
  }
}
