/*
 * Wraps the view tree of R.layout.fragment_home, whose root is a SwipeRefreshLayout, and exposes
 * twelve child views as typed final fields, plus the root again as swipeRefreshLayout. Callers can
 * inflate the layout through either inflate overload, and both end in bind. They can also pass a
 * root that was inflated elsewhere straight to bind. bind looks each child up by ID in a fixed
 * order and builds an instance only when every one is found, so a returned binding never holds a
 * null view.
 */
package com.belderix.mxapp.page.home.databinding;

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

import com.belderix.mxapp.page.home.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it typed as SwipeRefreshLayout, so callers need no
   * cast.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout clLocation;

  @NonNull
  public final ImageView ivWeather;

  @NonNull
  public final LinearLayout layoutAdd;

  @NonNull
  public final LinearLayout layoutWeather;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final RecyclerView rvScene;

  @NonNull
  public final RecyclerView rvWarnInfo;

  /**
   * Same object as rootView. bind takes it from the root by a cast, not by an ID lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvAqi;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPm25;

  @NonNull
  public final TextView tvWeather;

  @NonNull
  public final View viewTop;

  /**
   * Private, so bind is the only way to build a binding, and bind passes only non-null views found
   * under the same root.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout clLocation, @NonNull ImageView ivWeather,
      @NonNull LinearLayout layoutAdd, @NonNull LinearLayout layoutWeather,
      @NonNull RecyclerView rvDevice, @NonNull RecyclerView rvScene,
      @NonNull RecyclerView rvWarnInfo, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvAqi, @NonNull TextView tvLocation, @NonNull TextView tvPm25,
      @NonNull TextView tvWeather, @NonNull View viewTop) {
    this.rootView = rootView;
    this.clLocation = clLocation;
    this.ivWeather = ivWeather;
    this.layoutAdd = layoutAdd;
    this.layoutWeather = layoutWeather;
    this.rvDevice = rvDevice;
    this.rvScene = rvScene;
    this.rvWarnInfo = rvWarnInfo;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvAqi = tvAqi;
    this.tvLocation = tvLocation;
    this.tvPm25 = tvPm25;
    this.tvWeather = tvWeather;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and a false attach flag, so the inflated root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so root is the
    // layout's own root view and not the parent. A given parent still supplies layout params.
    // attachToParent true needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // id is overwritten before each lookup, so after a break it holds the ID of the view that was
    // missing. Only the first missing view is reported: if tv_aqi and view_top are both absent,
    // the message names tv_aqi.
    missingId: {
      id = R.id.cl_location;
      ConstraintLayout clLocation = ViewBindings.findChildViewById(rootView, id);
      if (clLocation == null) {
        break missingId;
      }

      id = R.id.ivWeather;
      ImageView ivWeather = ViewBindings.findChildViewById(rootView, id);
      if (ivWeather == null) {
        break missingId;
      }

      id = R.id.layout_add;
      LinearLayout layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.layout_weather;
      LinearLayout layoutWeather = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.rv_scene;
      RecyclerView rvScene = ViewBindings.findChildViewById(rootView, id);
      if (rvScene == null) {
        break missingId;
      }

      id = R.id.rv_warn_info;
      RecyclerView rvWarnInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvWarnInfo == null) {
        break missingId;
      }

      // The root itself is the SwipeRefreshLayout. This cast throws ClassCastException if the
      // layout's root is another view type, and it does so before the remaining lookups run.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.tv_aqi;
      TextView tvAqi = ViewBindings.findChildViewById(rootView, id);
      if (tvAqi == null) {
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

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, clLocation, ivWeather,
          layoutAdd, layoutWeather, rvDevice, rvScene, rvWarnInfo, swipeRefreshLayout, tvAqi,
          tvLocation, tvPm25, tvWeather, viewTop);
    }
    // getResourceName turns the numeric ID into its full resource name, so the failure names the
    // view instead of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
