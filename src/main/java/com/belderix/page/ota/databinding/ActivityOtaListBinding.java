/*
 * Binds the activity_ota_list layout to five typed fields, a LinearLayout, an EmptyView, a
 * RecyclerView, a TextView and a TopBarView, alongside the ConstraintLayout root. inflate builds
 * the view tree and defers to bind. bind looks the children up by id in field order and returns a
 * binding only when each one is found. Otherwise it throws a NullPointerException with the first
 * absent id's resource name.
 */
package com.belderix.page.ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.ota.R;

public final class ActivityOtaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view under cl_ota_list must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout clOtaList;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView otaList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TopBarView toolbar;

  private ActivityOtaListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clOtaList, @NonNull EmptyView emptyView,
      @NonNull RecyclerView otaList, @NonNull TextView title, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.clOtaList = clOtaList;
    this.emptyView = emptyView;
    this.otaList = otaList;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot wherever
    // it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params. Adding to parent happens through addView
    // when requested, and that call requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_ota_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Order is cl_ota_list, empty_view, ota_list, title, toolbar. A layout missing ota_list and
      // title is reported as missing ota_list.
      id = R.id.cl_ota_list;
      LinearLayout clOtaList = ViewBindings.findChildViewById(rootView, id);
      if (clOtaList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ota_list;
      RecyclerView otaList = ViewBindings.findChildViewById(rootView, id);
      if (otaList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every field is non-null by this point. The cast requires the layout's top view to be a
      // ConstraintLayout, otherwise it throws ClassCastException.
      return new ActivityOtaListBinding((ConstraintLayout) rootView, clOtaList, emptyView, otaList,
          title, toolbar);
    }
    // Uses the id left over from the failing lookup, so the message carries that view's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
