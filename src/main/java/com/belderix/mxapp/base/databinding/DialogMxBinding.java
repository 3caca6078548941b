/*
 * Inflates the dialog_mx layout and binds its title, content, input field and two buttons to typed
 * fields. Both inflate overloads end in bind, which looks up each view by id in a fixed order. It
 * builds the binding only when all five views are found.
 */
package com.belderix.mxapp.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.R;

/**
 * Binding for R.layout.dialog_mx, the message dialog of MXDialog.
 */
public final class DialogMxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final EditText dialogEdit;

  @NonNull
  public final Button dialogLeft;

  @NonNull
  public final Button dialogRight;

  @NonNull
  public final TextView dialogTitle;

  private DialogMxBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogContent,
      @NonNull EditText dialogEdit, @NonNull Button dialogLeft, @NonNull Button dialogRight,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogEdit = dialogEdit;
    this.dialogLeft = dialogLeft;
    this.dialogRight = dialogRight;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added afterwards, so parent still supplies
    // layout params when the view is not attached; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMxBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block works as an early exit. Each step stores its id before the lookup, so a
    // failed lookup breaks out with id naming the first missing view. For example, a layout
    // without dialog_edit passes the first check, stops at the second and reports dialog_edit.
    missingId: {
      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_edit;
      EditText dialogEdit = ViewBindings.findChildViewById(rootView, id);
      if (dialogEdit == null) {
        break missingId;
      }

      id = R.id.dialog_left;
      Button dialogLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogLeft == null) {
        break missingId;
      }

      id = R.id.dialog_right;
      Button dialogRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogRight == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new DialogMxBinding((LinearLayout) rootView, dialogContent, dialogEdit, dialogLeft,
          dialogRight, dialogTitle);
    }
    // Reached only through a break; turning the id into its resource name makes the exception name
    // the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
