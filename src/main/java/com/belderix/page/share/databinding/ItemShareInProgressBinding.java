/*
 * Binds item_share_in_progress, a ConstraintLayout holding the TextViews tv_recall and
 * tv_share_account. Its ids and layout come from R$id and R$layout. inflate creates the tree and
 * passes it to bind, which checks both children before building the object, so the binding cannot
 * exist with a missing view.
 */
package com.belderix.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.share.R$id;
import com.belderix.page.share.R$layout;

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
    // The inflater is never asked to attach, so inflate returns the layout's own root. The
    // attachToParent flag is applied afterwards by addView, which requires a non-null parent.
    View root = inflater.inflate(R$layout.item_share_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareInProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // tv_recall is looked up before tv_share_account. If tv_recall is present but
      // tv_share_account is not, id is left at R$id.tv_share_account, and that name appears in the
      // thrown message.
      id = R$id.tv_recall;
      TextView tvRecall = ViewBindings.findChildViewById(rootView, id);
      if (tvRecall == null) {
        break missingId;
      }

      id = R$id.tv_share_account;
      TextView tvShareAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvShareAccount == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; otherwise the cast throws ClassCastException even
      // though both children were found.
      return new ItemShareInProgressBinding((ConstraintLayout) rootView, tvRecall, tvShareAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
