/*
 * Binds the item_feedback_chat_right layout, a ConstraintLayout root with one TextView under the
 * id chat_content_left. With a single required child, bind checks it directly instead of using a
 * labeled block and throws, naming that id, when it is absent.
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

public final class ItemFeedbackChatRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chatContentLeft;

  private ItemFeedbackChatRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chatContentLeft) {
    this.rootView = rootView;
    this.chatContentLeft = chatContentLeft;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackChatRightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackChatRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_feedback_chat_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackChatRightBinding bind(@NonNull View rootView) {
    int id = R.id.chat_content_left;
    TextView chatContentLeft = ViewBindings.findChildViewById(rootView, id);
    // With only one lookup, the failure can be reported at once, without tracking which id failed.
    if (chatContentLeft == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a ConstraintLayout.
    return new ItemFeedbackChatRightBinding((ConstraintLayout) rootView, chatContentLeft);
  }
}
