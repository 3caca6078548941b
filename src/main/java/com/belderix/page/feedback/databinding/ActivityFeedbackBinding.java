/*
 * Holds typed references to the views of the activity_feedback layout: the LinearLayout root plus
 * the children app_faq, device_list, red_point, toolbar and tv_feedback. Both inflate overloads
 * end in bind. bind looks up each child by id and builds an instance only when all five are found,
 * so every public field is set once and is non-null from then on. inflate creates a fresh
 * hierarchy, while bind alone serves a root that was inflated elsewhere.
 */
package com.belderix.page.feedback.databinding;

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

import com.belderix.mxapp.base.widget.NotifyItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.feedback.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NotifyItemView appFaq;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final View redPoint;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvFeedback;

  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull NotifyItemView appFaq,
      @NonNull RecyclerView deviceList, @NonNull View redPoint, @NonNull TopBarView toolbar,
      @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.appFaq = appFaq;
    this.deviceList = deviceList;
    this.redPoint = redPoint;
    this.toolbar = toolbar;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is never attached
    // here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build fitting layout params, while false keeps the root
    // detached so the flag below decides attaching; parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // id always holds the id last tried, so after a break it names the missing view; e.g. if
    // red_point is absent, app_faq and device_list are found, the break fires with id equal to
    // R.id.red_point and the message carries that resource name.
    missingId: {
      id = R.id.app_faq;
      NotifyItemView appFaq = ViewBindings.findChildViewById(rootView, id);
      if (appFaq == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.red_point;
      View redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityFeedbackBinding((LinearLayout) rootView, appFaq, deviceList, redPoint,
          toolbar, tvFeedback);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
