/*
 * Binds the activity_feedback_edit layout, rooted in a ConstraintLayout, to seven typed children:
 * the et_feedback edit field, the feedback_content and tv_count text views, the img_list
 * RecyclerView, the ll_feedback_content ShapeableLinearLayout, the submit ShapeableButton and the
 * toolbar. inflate builds the hierarchy and passes its root to bind. bind is also the entry point
 * for a root inflated elsewhere. A binding exists only when every one of the seven lookups
 * succeeded.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.feedback.R;

public final class ActivityFeedbackEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final TextView feedbackContent;

  @NonNull
  public final RecyclerView imgList;

  @NonNull
  public final ShapeableLinearLayout llFeedbackContent;

  @NonNull
  public final ShapeableButton submit;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvCount;

  private ActivityFeedbackEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etFeedback, @NonNull TextView feedbackContent,
      @NonNull RecyclerView imgList, @NonNull ShapeableLinearLayout llFeedbackContent,
      @NonNull ShapeableButton submit, @NonNull TopBarView toolbar, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.etFeedback = etFeedback;
    this.feedbackContent = feedbackContent;
    this.imgList = imgList;
    this.llFeedbackContent = llFeedbackContent;
    this.submit = submit;
    this.toolbar = toolbar;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout params correct for that
    // container; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_feedback_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackEditBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // Each step assigns id before searching, so a break at any step leaves id naming exactly the
    // view that failed; with ll_feedback_content missing, et_feedback, feedback_content and
    // img_list are found first and the exception names ll_feedback_content.
    missingId: {
      id = R.id.et_feedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.feedback_content;
      TextView feedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContent == null) {
        break missingId;
      }

      id = R.id.img_list;
      RecyclerView imgList = ViewBindings.findChildViewById(rootView, id);
      if (imgList == null) {
        break missingId;
      }

      id = R.id.ll_feedback_content;
      // findChildViewById is generic, so the result takes the type of this declaration; a view of
      // another class under this id throws ClassCastException instead of yielding null.
      ShapeableLinearLayout llFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (llFeedbackContent == null) {
        break missingId;
      }

      id = R.id.submit;
      ShapeableButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityFeedbackEditBinding((ConstraintLayout) rootView, etFeedback, feedbackContent,
          imgList, llFeedbackContent, submit, toolbar, tvCount);
    }
    // getResourceName turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
