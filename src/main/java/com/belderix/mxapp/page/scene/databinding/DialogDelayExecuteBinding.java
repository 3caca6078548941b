/*
 * Binds the dialog_delay_execute layout, whose root is a ShapeableConstraintLayout, to two
 * TextViews and two CustomizeWheelView fields. The inflate overloads build the tree and pass its
 * root to bind, which finds each of the four ids and only then calls the private constructor. An
 * instance therefore always carries all four views, and a layout missing one fails inside bind
 * with a NullPointerException naming the id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableConstraintLayout;
import com.belderix.mxapp.base.widget.wheelview.CustomizeWheelView;
import com.belderix.mxapp.page.scene.R;

public final class DialogDelayExecuteBinding implements ViewBinding {
  /**
   * The root's type here is ShapeableConstraintLayout, so getRoot returns that type rather than a
   * plain ConstraintLayout.
   */
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final CustomizeWheelView minute;

  @NonNull
  public final CustomizeWheelView second;

  /**
   * Only bind calls this, after each view has been checked for null.
   */
  private DialogDelayExecuteBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull TextView confirm, @NonNull CustomizeWheelView minute,
      @NonNull CustomizeWheelView second) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.minute = minute;
    this.second = second;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelayExecuteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDelayExecuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here, because attaching during inflation would make the inflater return
    // the parent and not this layout's root.
    View root = inflater.inflate(R.layout.dialog_delay_execute, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelayExecuteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks cancel, confirm, minute and second in that order and stops at the first missing one;
    // if minute and second are both absent, minute is reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.minute;
      CustomizeWheelView minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.second;
      CustomizeWheelView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ShapeableConstraintLayout.
      return new DialogDelayExecuteBinding((ShapeableConstraintLayout) rootView, cancel, confirm,
          minute, second);
    }
    // Converts the failed id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
