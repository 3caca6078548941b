/*
 * Binds the dialog_submit_loading layout: a LinearLayout root with two ImageViews, loading and
 * success, and the tv_desc TextView. bind checks the three ids in that order and constructs the
 * binding only when all are found, so callers can use the fields without null checks. inflate
 * creates the hierarchy, attaches it to a parent only on request, and then binds it.
 */
package com.belderix.page.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.feedback.R;

public final class DialogSubmitLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final ImageView success;

  @NonNull
  public final TextView tvDesc;

  private DialogSubmitLoadingBinding(@NonNull LinearLayout rootView, @NonNull ImageView loading,
      @NonNull ImageView success, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.loading = loading;
    this.success = success;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubmitLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubmitLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is required when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_submit_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubmitLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required child view that is missing.
    int id;
    // e.g. if success is absent, loading is found, id is R.id.success at the break, and tv_desc is
    // never looked up.
    missingId: {
      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.success;
      ImageView success = ViewBindings.findChildViewById(rootView, id);
      if (success == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogSubmitLoadingBinding((LinearLayout) rootView, loading, success, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
