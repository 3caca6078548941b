/*
 * Binds an item_light_template row: two TextViews, templateName and templateDesc, and an edit
 * ImageView under a LinearLayout root. The two inflate overloads create the row and pass it to
 * bind, while bind alone serves rows that already exist. Every path resolves the three children
 * once and keeps them as final fields.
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

/** Views of R.layout.item_light_template: one saved light template. */
public final class ItemLightTemplateBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView templateName;
  @NonNull public final TextView templateDesc;
  @NonNull public final ImageView edit;

  private ItemLightTemplateBinding(@NonNull LinearLayout rootView, @NonNull TextView templateName, @NonNull TextView templateDesc, @NonNull ImageView edit) {
    this.rootView = rootView;
    this.templateName = templateName;
    this.templateDesc = templateDesc;
    this.edit = edit;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Inflates the row detached, with no parent to supply layout params.
   */
  @NonNull public static ItemLightTemplateBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ItemLightTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate returns the row rather than parent. parent, when given, still
    // provides layout params.
    View root = inflater.inflate(R.layout.item_light_template, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ItemLightTemplateBinding bind(@NonNull View rootView) {
    // Children are checked in the order templateName, templateDesc, edit, and the message names
    // the first id that is missing.
    TextView templateName = ViewBindings.findChildViewById(rootView, R.id.template_name);
    if (templateName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.template_name));
    TextView templateDesc = ViewBindings.findChildViewById(rootView, R.id.template_desc);
    if (templateDesc == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.template_desc));
    ImageView edit = ViewBindings.findChildViewById(rootView, R.id.edit);
    if (edit == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.edit));
    // Throws ClassCastException here if the root is not a LinearLayout.
    return new ItemLightTemplateBinding((LinearLayout) rootView, templateName, templateDesc, edit);
  }
}
