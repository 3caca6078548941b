/*
 * Holds typed references to the eleven views of the fragment_auto_find layout, which sit under a
 * FrameLayout root. Callers get an instance either by inflating the layout with one of the two
 * inflate overloads or by passing an already inflated root to bind. Both paths end in bind, which
 * looks up every view by id and throws a single exception naming the first id it cannot find. Once
 * built, the instance exposes only the root and the public final fields, so each reference stays
 * fixed for its lifetime.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;
import com.belderix.page_pair.R;
import com.belderix.page_pair.weidget.WaterWaveView;

public final class FragmentAutoFindBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy. It is private and reachable only through getRoot, and it is
   * typed as FrameLayout because bind casts the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableConstraintLayout layoutOpenBle;

  @NonNull
  public final ShapeableConstraintLayout layoutOpenLocation;

  @NonNull
  public final LinearLayout layoutSearchTip;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final ShapeableButton tvAdd;

  @NonNull
  public final ShapeableButton tvOneKeySelect;

  @NonNull
  public final TextView tvSearchTip;

  @NonNull
  public final ShapeableButton tvStateNofound;

  @NonNull
  public final TextView tvStateTip;

  @NonNull
  public final WaterWaveView waterWave;

  /**
   * The constructor is private, so bind is the only way to build an instance. Bind passes in views
   * it has already checked for null; the constructor itself checks nothing.
   */
  private FragmentAutoFindBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableConstraintLayout layoutOpenBle,
      @NonNull ShapeableConstraintLayout layoutOpenLocation,
      @NonNull LinearLayout layoutSearchTip, @NonNull LinearLayout layoutSelect,
      @NonNull RecyclerView rvDevice, @NonNull ShapeableButton tvAdd, @NonNull ShapeableButton tvOneKeySelect,
      @NonNull TextView tvSearchTip, @NonNull ShapeableButton tvStateNofound, @NonNull TextView tvStateTip,
      @NonNull WaterWaveView waterWave) {
    this.rootView = rootView;
    this.layoutOpenBle = layoutOpenBle;
    this.layoutOpenLocation = layoutOpenLocation;
    this.layoutSearchTip = layoutSearchTip;
    this.layoutSelect = layoutSelect;
    this.rvDevice = rvDevice;
    this.tvAdd = tvAdd;
    this.tvOneKeySelect = tvOneKeySelect;
    this.tvSearchTip = tvSearchTip;
    this.tvStateNofound = tvStateNofound;
    this.tvStateTip = tvStateTip;
    this.waterWave = waterWave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). The root is returned detached, so the caller
   * must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentAutoFindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutoFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so LayoutInflater can use it to build layout
    // params for the root without adding it. The add happens below only when requested, and the
    // returned View stays the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_auto_find, parent, false);
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException,
    // so callers must supply a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoFindBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order. If several views are missing, only the first in this sequence is
    // reported; for example layout_open_ble is reported before water_wave.
    missingId: {
      id = R.id.layout_open_ble;
      ShapeableConstraintLayout layoutOpenBle = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenBle == null) {
        break missingId;
      }

      id = R.id.layout_open_location;
      ShapeableConstraintLayout layoutOpenLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenLocation == null) {
        break missingId;
      }

      id = R.id.layout_search_tip;
      LinearLayout layoutSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchTip == null) {
        break missingId;
      }

      id = R.id.layout_select;
      LinearLayout layoutSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelect == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.tv_add;
      ShapeableButton tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_one_key_select;
      ShapeableButton tvOneKeySelect = ViewBindings.findChildViewById(rootView, id);
      if (tvOneKeySelect == null) {
        break missingId;
      }

      id = R.id.tv_search_tip;
      TextView tvSearchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTip == null) {
        break missingId;
      }

      id = R.id.tv_state_nofound;
      ShapeableButton tvStateNofound = ViewBindings.findChildViewById(rootView, id);
      if (tvStateNofound == null) {
        break missingId;
      }

      id = R.id.tv_state_tip;
      TextView tvStateTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTip == null) {
        break missingId;
      }

      id = R.id.water_wave;
      WaterWaveView waterWave = ViewBindings.findChildViewById(rootView, id);
      if (waterWave == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // given view is not a FrameLayout, for example when bind is handed the root of another
      // layout.
      return new FragmentAutoFindBinding((FrameLayout) rootView, layoutOpenBle, layoutOpenLocation,
          layoutSearchTip, layoutSelect, rvDevice, tvAdd, tvOneKeySelect, tvSearchTip,
          tvStateNofound, tvStateTip, waterWave);
    }
    // id still holds the value assigned just before the break. getResourceName turns that number
    // into its full package:type/entry name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
