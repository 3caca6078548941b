/*
 * Wraps the layout_feedback_history_item layout in a binding that exposes two TextViews and a
 * plain View as final fields beside the ConstraintLayout root. inflate creates the tree and defers
 * to bind. bind locates the three children by id in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first child it could not find.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.feedback.R;

public final class LayoutFeedbackHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView feedbackType;

  @NonNull
  public final TextView title;

  /**
   * Typed only as View, so any widget placed under view_red_point satisfies bind, and callers get
   * just the base View methods.
   */
  @NonNull
  public final View viewRedPoint;

  private LayoutFeedbackHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView feedbackType, @NonNull TextView title, @NonNull View viewRedPoint) {
    this.rootView = rootView;
    this.feedbackType = feedbackType;
    this.title = title;
    this.viewRedPoint = viewRedPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFeedbackHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFeedbackHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachment off gives the root parent-appropriate layout
    // params. Attaching happens only through addView when the flag is set, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_feedback_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeedbackHistoryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Order is feedback_type, then title, then view_red_point. If title is absent, id equals
      // R.id.title at the break, and view_red_point is never looked up.
      id = R.id.feedback_type;
      TextView feedbackType = ViewBindings.findChildViewById(rootView, id);
      if (feedbackType == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_red_point;
      View viewRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewRedPoint == null) {
        break missingId;
      }

      // All three views were found to reach this line. The root cast still fails with
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new LayoutFeedbackHistoryItemBinding((ConstraintLayout) rootView, feedbackType, title,
          viewRedPoint);
    }
    // id holds whichever id was assigned just before the failing lookup, and its resource name is
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
