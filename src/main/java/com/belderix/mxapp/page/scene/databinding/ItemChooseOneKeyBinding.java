/*
 * Wraps one inflated item_choose_one_key row and gives typed access to its icon, title and
 * ivSelect views. A row comes either from one of the two inflate overloads, which both end in
 * bind, or from bind called on a view that already exists. bind looks each child up once, so later
 * code reads fields instead of repeating id lookups.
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
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.item_choose_one_key. */
public final class ItemChooseOneKeyBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;
  @NonNull public final ImageView ivSelect;

  private ItemChooseOneKeyBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.ivSelect = ivSelect;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * With no parent, the row is created detached and gets no layout params from a container.
   */
  @NonNull public static ItemChooseOneKeyBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemChooseOneKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns the row itself, which bind needs as its root.
    // parent, when given, still supplies the row's layout params.
    View root = inflater.inflate(R.layout.item_choose_one_key, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemChooseOneKeyBinding bind(@NonNull View rootView) {
    // Lookups search below rootView in field order, and the first absent id throws with its
    // resource name in the message.
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title));
    ImageView ivSelect = ViewBindings.findChildViewById(rootView, R.id.iv_select);
    if (ivSelect == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_select));
    return new ItemChooseOneKeyBinding((LinearLayout) rootView, icon, title, ivSelect);
  }
}
