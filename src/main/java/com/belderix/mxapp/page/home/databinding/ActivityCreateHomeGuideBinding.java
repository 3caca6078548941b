/*
 * Gives the first-home guide screen typed access to its description, home name, edit icon, next
 * button and skip text. inflate builds the tree and passes its root to bind. bind searches for all
 * five views and builds the binding only when every one is found, so each binding it returns holds
 * all five. Otherwise it throws, naming the first id not found.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.page.home.R;

/** Holds the views of activity_create_home_guide: the first home's name, next and skip. */
public final class ActivityCreateHomeGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView homeName;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ShapeableButton btnNext;

  @NonNull
  public final TextView skip;

  private ActivityCreateHomeGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDesc, @NonNull TextView homeName, @NonNull ImageView ivEdit, @NonNull ShapeableButton btnNext, @NonNull TextView skip) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.homeName = homeName;
    this.ivEdit = ivEdit;
    this.btnNext = btnNext;
    this.skip = skip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateHomeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateHomeGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and added to parent only on request, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_home_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateHomeGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so a break leaves id set to the first view not
    // found. For example, if home_name is absent, tv_desc has already been found, the last three
    // ids are never searched, and the message names home_name. Order matters only for which name
    // the error reports.
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.home_name;
      TextView homeName = ViewBindings.findChildViewById(rootView, id);
      if (homeName == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ShapeableButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the layout's root must be a LinearLayout for
      // this cast.
      return new ActivityCreateHomeGuideBinding((LinearLayout) rootView, tvDesc, homeName, ivEdit, btnNext, skip);
    }
    // getResourceName turns the int id into its full resource name, so the error text shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
