/*
 * Binds the activity_pair_scan layout, which holds twelve views under a LinearLayout root: two
 * ShapeableConstraintLayouts, two LinearLayouts, a RecyclerView, the top bar, three
 * ShapeableButtons, two TextViews and a WaterWaveView. Both inflate overloads build the view tree
 * and hand it to bind. bind finds each view by id in a fixed order and builds the binding only
 * once all twelve are found. Callers read the final fields directly, and getRoot returns the
 * top-level view.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;
import com.belderix.page_pair.weidget.WaterWaveView;

public final class ActivityPairScanBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as LinearLayout rather
   * than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final TopBarView toolbar;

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
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private ActivityPairScanBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableConstraintLayout layoutOpenBle,
      @NonNull ShapeableConstraintLayout layoutOpenLocation,
      @NonNull LinearLayout layoutSearchTip, @NonNull LinearLayout layoutSelect,
      @NonNull RecyclerView rvDevice, @NonNull TopBarView toolbar, @NonNull ShapeableButton tvAdd,
      @NonNull ShapeableButton tvOneKeySelect, @NonNull TextView tvSearchTip,
      @NonNull ShapeableButton tvStateNofound, @NonNull TextView tvStateTip,
      @NonNull WaterWaveView waterWave) {
    this.rootView = rootView;
    this.layoutOpenBle = layoutOpenBle;
    this.layoutOpenLocation = layoutOpenLocation;
    this.layoutSearchTip = layoutSearchTip;
    this.layoutSelect = layoutSelect;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
    this.tvAdd = tvAdd;
    this.tvOneKeySelect = tvOneKeySelect;
    this.tvSearchTip = tvSearchTip;
    this.tvStateNofound = tvStateNofound;
    this.tvStateTip = tvStateTip;
    this.waterWave = waterWave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attachment, so the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters can be built for it; false defers
    // attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_pair_scan, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because a null parent fails
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairScanBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Each step sets id before its lookup, so when a break fires id still holds the view that was
    // not found. The order fixes which view is reported when several are missing: with both tv_add
    // and water_wave absent, only tv_add is named.
    missingId: {
      id = R.id.layout_open_ble;
      // findChildViewById searches the views beneath rootView rather than rootView itself, so an
      // id placed on the root would not be found.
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

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityPairScanBinding((LinearLayout) rootView, layoutOpenBle, layoutOpenLocation,
          layoutSearchTip, layoutSelect, rvDevice, toolbar, tvAdd, tvOneKeySelect, tvSearchTip,
          tvStateNofound, tvStateTip, waterWave);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. The message then
    // reads, for example, "Missing required view with ID: <package>:id/water_wave".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as a NullPointerException, so every field of a returned
    // binding can be used without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
