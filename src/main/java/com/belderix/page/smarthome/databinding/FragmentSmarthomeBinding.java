/*
 * Binds the fragment_smarthome layout, whose root is a SwipeRefreshLayout, to twelve typed
 * references: location, weather, air-quality text, two lists, an empty view and an edit label.
 * Eleven of them come from lookups below the root. The twelfth, swipeRefreshLayout, is the root
 * itself. bind walks the IDs in a fixed order and stops at the first missing one. On success the
 * private constructor stores every reference, so callers read them as non-null final fields.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.page.smarthome.R;

public final class FragmentSmarthomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout clLocation;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView ivWeather;

  @NonNull
  public final LinearLayout layoutWeather;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final RecyclerView rvStates;

  /**
   * Exposed publicly so callers can reach the root with its SwipeRefreshLayout type without going
   * through getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAqi;

  @NonNull
  public final TextView tvHomeEdit;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPm25;

  @NonNull
  public final TextView tvWeather;

  private FragmentSmarthomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout clLocation, @NonNull EmptyView emptyView,
      @NonNull ImageView ivWeather, @NonNull LinearLayout layoutWeather,
      @NonNull RecyclerView rvDevices, @NonNull RecyclerView rvStates,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvAqi,
      @NonNull TextView tvHomeEdit, @NonNull TextView tvLocation, @NonNull TextView tvPm25,
      @NonNull TextView tvWeather) {
    this.rootView = rootView;
    this.clLocation = clLocation;
    this.emptyView = emptyView;
    this.ivWeather = ivWeather;
    this.layoutWeather = layoutWeather;
    this.rvDevices = rvDevices;
    this.rvStates = rvStates;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAqi = tvAqi;
    this.tvHomeEdit = tvHomeEdit;
    this.tvLocation = tvLocation;
    this.tvPm25 = tvPm25;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmarthomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add getRoot() to a container or return it from
    // the fragment itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmarthomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the SwipeRefreshLayout root instead of the parent,
    // which bind requires.
    View root = inflater.inflate(R.layout.fragment_smarthome, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmarthomeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so on a break it names the first absent view. For
    // example, with cl_location through rv_states present but tv_aqi missing, the exception names
    // tv_aqi.
    missingId: {
      id = R.id.cl_location;
      // A view found under this ID but of another class fails the cast with ClassCastException
      // rather than taking the missing-ID path.
      ConstraintLayout clLocation = ViewBindings.findChildViewById(rootView, id);
      if (clLocation == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_weather;
      ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
      if (ivWeather == null) {
        break missingId;
      }

      id = R.id.layout_weather;
      LinearLayout layoutWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather == null) {
        break missingId;
      }

      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.rv_states;
      RecyclerView rvStates = ViewBindings.findChildViewById(rootView, id);
      if (rvStates == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks among the
      // root's descendants and would not match the root. The cast happens mid-sequence: a root of
      // the wrong class throws ClassCastException here, before tv_aqi and the later IDs are
      // checked.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_aqi;
      TextView tvAqi = ViewBindings.findChildViewById(rootView, id);
      if (tvAqi == null) {
        break missingId;
      }

      id = R.id.tv_home_edit;
      TextView tvHomeEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeEdit == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_pm25;
      TextView tvPm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvPm25 == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      TextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      // This second cast of the same root cannot fail once the earlier one succeeded; both it and
      // swipeRefreshLayout refer to one object.
      return new FragmentSmarthomeBinding((SwipeRefreshLayout) rootView, clLocation, emptyView,
          ivWeather, layoutWeather, rvDevices, rvStates, swipeRefreshLayout, tvAqi, tvHomeEdit,
          tvLocation, tvPm25, tvWeather);
    }
    // Reached only via break. The resource name, in package:id/name form, is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
