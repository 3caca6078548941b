/*
 * Holds the root LinearLayout of dialog_select_action along with views found under it by id:
 * root_view, light_effect, custom_action and btn_cancel. The inflate overloads inflate the layout
 * and pass its root to bind. bind only casts the root and leaves every lookup to the constructor.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.dialog_select_action: a light's action: light effect or custom properties. */
public final class DialogSelectActionBinding implements ViewBinding {
  /**
   * root_ is the view getRoot returns; rootView is the separate public field looked up by
   * R.id.root_view.
   */
  @NonNull private final LinearLayout root_;
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextView lightEffect;
  @NonNull public final TextView customAction;
  @NonNull public final TextView btnCancel;

  /**
   * The lookups use View.findViewById, which checks the root itself before its descendants. So if
   * the root carries R.id.root_view, rootView and root_ are the same view. No null check follows
   * any lookup.
   */
  private DialogSelectActionBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    rootView = root.findViewById(R.id.root_view);
    lightEffect = root.findViewById(R.id.light_effect);
    customAction = root.findViewById(R.id.custom_action);
    btnCancel = root.findViewById(R.id.btn_cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static DialogSelectActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout root; a non-null parent is needed when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectActionBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new DialogSelectActionBinding((LinearLayout) rootView);
  }
}
