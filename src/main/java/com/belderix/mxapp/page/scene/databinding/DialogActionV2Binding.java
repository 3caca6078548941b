/*
 * Gives typed access to dialog_action_v2: a LinearLayout field named rootView, a cancel text and
 * image, an llAction container and a complete label. The constructor resolves each of these with
 * findViewById on the root passed to bind and checks none of them.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.dialog_action_v2: the device action dialog, one row per property. */
public final class DialogActionV2Binding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  /**
   * root_ is what getRoot returns. This public field is a separate lookup of R.id.root_view, and
   * it is a different view from root_ unless the root itself carries that ID, since findViewById
   * also matches the view it is called on.
   */
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextView cancel;
  @NonNull public final ImageView ivCancel;
  @NonNull public final LinearLayout llAction;
  @NonNull public final TextView complete;

  private DialogActionV2Binding(@NonNull LinearLayout root) {
    this.root_ = root;
    rootView = root.findViewById(R.id.root_view);
    cancel = root.findViewById(R.id.cancel);
    ivCancel = root.findViewById(R.id.iv_cancel);
    llAction = root.findViewById(R.id.ll_action);
    complete = root.findViewById(R.id.complete);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static DialogActionV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root for bind. Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_action_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActionV2Binding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout; no child is checked.
    return new DialogActionV2Binding((LinearLayout) rootView);
  }
}
