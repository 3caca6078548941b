/*
 * Binds the item_smarthome_edit layout to its ConstraintLayout root and four children: a drag
 * button, an enter image and two text views. The inflate overloads build the view tree and pass
 * its root to bind. bind checks iv_drag, iv_enter, tv_desc and tv_title in that order, then calls
 * the private constructor. The first ID not found is reported in a NullPointerException, and
 * nothing is constructed.
 */
package com.belderix.page.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.page.smarthome.R;

public final class ItemSmarthomeEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageButton, so the view under iv_drag must be an ImageButton or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final ImageButton ivDrag;

  @NonNull
  public final ImageView ivEnter;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemSmarthomeEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ivDrag, @NonNull ImageView ivEnter, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDrag = ivDrag;
    this.ivEnter = ivEnter;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmarthomeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false; the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmarthomeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_smarthome_edit, parent, false);
    if (attachToParent) {
      // Adds the root to parent only on request; a null parent with attachToParent true throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmarthomeEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_drag;
      // The assignment casts the found view; a plain ImageView here would throw ClassCastException
      // rather than being reported as missing.
      ImageButton ivDrag = ViewBindings.findChildViewById(rootView, id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.iv_enter;
      ImageView ivEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivEnter == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four children were found; the root cast throws ClassCastException unless the layout
      // root is a ConstraintLayout.
      return new ItemSmarthomeEditBinding((ConstraintLayout) rootView, ivDrag, ivEnter, tvDesc,
          tvTitle);
    }
    // The numeric id is resolved to its resource name so the message identifies which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
