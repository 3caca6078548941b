/*
 * Binds the activity_feedback_chat layout, whose root is an AutoKeyboardConstraintLayout, to nine
 * typed children: the chat_list and img_list RecyclerViews, the et_chat_content edit field, the
 * content, send and submit_time text views, the ll_edit container, the nested_sv scroll view and
 * the toolbar. The three-argument inflate hands its root to bind. bind either returns a binding
 * with all nine references filled or throws, naming the first id it could not find. The references
 * are final, so one binding describes one inflated hierarchy for its whole life.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.AutoKeyboardConstraintLayout;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.feedback.R;

public final class ActivityFeedbackChatBinding implements ViewBinding {
  @NonNull
  private final AutoKeyboardConstraintLayout rootView;

  @NonNull
  public final RecyclerView chatList;

  @NonNull
  public final TextView content;

  @NonNull
  public final EditText etChatContent;

  @NonNull
  public final RecyclerView imgList;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final NestedScrollView nestedSv;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView submitTime;

  @NonNull
  public final TopBarView toolbar;

  private ActivityFeedbackChatBinding(@NonNull AutoKeyboardConstraintLayout rootView,
      @NonNull RecyclerView chatList, @NonNull TextView content, @NonNull EditText etChatContent,
      @NonNull RecyclerView imgList, @NonNull LinearLayout llEdit,
      @NonNull NestedScrollView nestedSv, @NonNull TextView send, @NonNull TextView submitTime,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.chatList = chatList;
    this.content = content;
    this.etChatContent = etChatContent;
    this.imgList = imgList;
    this.llEdit = llEdit;
    this.nestedSv = nestedSv;
    this.send = send;
    this.submitTime = submitTime;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AutoKeyboardConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching: the root's layout params are left to
    // whoever adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this step; attaching is done separately below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feedback_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackChatBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // Lookups run in the order written, so when several views are absent the exception names the
    // earliest one; e.g. with both et_chat_content and send missing, id is R.id.et_chat_content
    // when the break fires and send is never searched.
    missingId: {
      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.et_chat_content;
      EditText etChatContent = ViewBindings.findChildViewById(rootView, id);
      if (etChatContent == null) {
        break missingId;
      }

      id = R.id.img_list;
      RecyclerView imgList = ViewBindings.findChildViewById(rootView, id);
      if (imgList == null) {
        break missingId;
      }

      id = R.id.ll_edit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.nested_sv;
      NestedScrollView nestedSv = ViewBindings.findChildViewById(rootView, id);
      if (nestedSv == null) {
        break missingId;
      }

      id = R.id.send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.submit_time;
      TextView submitTime = ViewBindings.findChildViewById(rootView, id);
      if (submitTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the layout root to be an
      // AutoKeyboardConstraintLayout.
      return new ActivityFeedbackChatBinding((AutoKeyboardConstraintLayout) rootView, chatList,
          content, etChatContent, imgList, llEdit, nestedSv, send, submitTime, toolbar);
    }
    // id still holds the value set just before the failed lookup, which is why it is declared
    // outside the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
