/*
 * Binds the item_feedback_history layout: a ConstraintLayout root with the data TextView and a
 * FeedbackHistoryItemView under feedback_history. bind requires both, looks for data first, and
 * throws with the resource name of whichever is missing first. inflate creates the hierarchy and
 * hands it to bind.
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
import com.belderix.page.feedback.widget.FeedbackHistoryItemView;

public final class ItemFeedbackHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView data;

  /**
   * A custom view class in this module, found and cast like any other child; a view of a different
   * class under this id would throw ClassCastException.
   */
  @NonNull
  public final FeedbackHistoryItemView feedbackHistory;

  private ItemFeedbackHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView data,
      @NonNull FeedbackHistoryItemView feedbackHistory) {
    this.rootView = rootView;
    this.data = data;
    this.feedbackHistory = feedbackHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_feedback_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // e.g. if both children are missing, the break fires at data with id equal to R.id.data, and
    // feedback_history is never searched.
    missingId: {
      id = R.id.data;
      TextView data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.feedback_history;
      FeedbackHistoryItemView feedbackHistory = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHistory == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ItemFeedbackHistoryBinding((ConstraintLayout) rootView, data, feedbackHistory);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
