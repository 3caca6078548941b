/*
 * Binds the item_feedback_chat layout: a ConstraintLayout root with the chat_content_left and
 * chat_content_right text views, a date text view, the ll_left LinearLayout and the ll_right
 * ConstraintLayout. Both inflate overloads end in bind. bind requires all five children and
 * throws, naming the first one that is absent. Because the left and right containers are both
 * required, every binding holds references to both.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.feedback.R;

public final class ItemFeedbackChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chatContentLeft;

  @NonNull
  public final TextView chatContentRight;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout llLeft;

  /**
   * Declared as ConstraintLayout while ll_left is a LinearLayout; each field's type must match the
   * view in the layout, or bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llRight;

  private ItemFeedbackChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chatContentLeft, @NonNull TextView chatContentRight, @NonNull TextView date,
      @NonNull LinearLayout llLeft, @NonNull ConstraintLayout llRight) {
    this.rootView = rootView;
    this.chatContentLeft = chatContentLeft;
    this.chatContentRight = chatContentRight;
    this.date = date;
    this.llLeft = llLeft;
    this.llRight = llRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_feedback_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackChatBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // The order of lookups fixes which id is reported; e.g. with date and ll_right both missing,
    // the break fires at date and ll_right is never searched.
    missingId: {
      id = R.id.chat_content_left;
      TextView chatContentLeft = ViewBindings.findChildViewById(rootView, id);
      if (chatContentLeft == null) {
        break missingId;
      }

      id = R.id.chat_content_right;
      TextView chatContentRight = ViewBindings.findChildViewById(rootView, id);
      if (chatContentRight == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.ll_left;
      LinearLayout llLeft = ViewBindings.findChildViewById(rootView, id);
      if (llLeft == null) {
        break missingId;
      }

      id = R.id.ll_right;
      ConstraintLayout llRight = ViewBindings.findChildViewById(rootView, id);
      if (llRight == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ItemFeedbackChatBinding((ConstraintLayout) rootView, chatContentLeft,
          chatContentRight, date, llLeft, llRight);
    }
    // id still holds the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
