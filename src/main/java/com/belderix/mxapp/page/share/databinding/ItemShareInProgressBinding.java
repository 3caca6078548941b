/*
 * Binds item_share_in_progress, a ConstraintLayout root holding two text views, to typed fields.
 * inflate builds the view tree, optionally adds it to the given parent, and calls bind. bind finds
 * tv_recall and then tv_share_account, and throws naming the first one that is missing.
 */
package com.belderix.mxapp.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.share.R;

public final class ItemShareInProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRecall;

  @NonNull
  public final TextView tvShareAccount;

  private ItemShareInProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRecall, @NonNull TextView tvShareAccount) {
    this.rootView = rootView;
    this.tvRecall = tvRecall;
    this.tvShareAccount = tvShareAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareInProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With a RecyclerView as parent, attachToParent must
    // stay false, since the RecyclerView adds item views itself.
    View root = inflater.inflate(R.layout.item_share_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareInProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With just two lookups, the message can only name tv_recall or tv_share_account, and
    // tv_recall is checked first.
    missingId: {
      id = R.id.tv_recall;
      TextView tvRecall = ViewBindings.findChildViewById(rootView, id);
      if (tvRecall == null) {
        break missingId;
      }

      id = R.id.tv_share_account;
      TextView tvShareAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvShareAccount == null) {
        break missingId;
      }

      // Reached only when both text views exist; the root is cast to ConstraintLayout.
      return new ItemShareInProgressBinding((ConstraintLayout) rootView, tvRecall, tvShareAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
