/*
 * Binds dialog_choose_time. Under a LinearLayout root it holds a title, hour, minute and second
 * NumberPickers, the hourColumn and secondColumn containers, and a confirm view. inflate builds
 * the tree detached, attaches it if asked and passes the root to bind. bind checks all seven
 * children in alphabetical ID order inside a labeled block. Any miss breaks to one throw that
 * names it, so a binding exists only when every view was found.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.scene.R;

/**
 * Views of R.layout.dialog_choose_time: a title, hour, minute and second pickers (hour and second
 * in columns that can be hidden) and a confirm row.
 */
public final class DialogChooseTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final NumberPicker hour;

  @NonNull
  public final LinearLayout hourColumn;

  @NonNull
  public final NumberPicker minute;

  @NonNull
  public final NumberPicker second;

  @NonNull
  public final LinearLayout secondColumn;

  @NonNull
  public final TextView title;

  private DialogChooseTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView confirm,
      @NonNull NumberPicker hour, @NonNull LinearLayout hourColumn, @NonNull NumberPicker minute,
      @NonNull NumberPicker second, @NonNull LinearLayout secondColumn, @NonNull TextView title) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.hour = hour;
    this.hourColumn = hourColumn;
    this.minute = minute;
    this.second = second;
    this.secondColumn = secondColumn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the result is the layout root, not the
    // parent. With attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_choose_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseTimeBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the code after the block can report which one failed.
    int id;
    missingId: {
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.hour;
      NumberPicker hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.hour_column;
      LinearLayout hourColumn = ViewBindings.findChildViewById(rootView, id);
      if (hourColumn == null) {
        break missingId;
      }

      id = R.id.minute;
      NumberPicker minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.second;
      NumberPicker second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        // For example, a layout that has confirm through minute but no second breaks here with id
        // equal to R.id.second. The message then names second even if second_column and title are
        // also absent.
        break missingId;
      }

      id = R.id.second_column;
      LinearLayout secondColumn = ViewBindings.findChildViewById(rootView, id);
      if (secondColumn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every argument is non-null here, and the root must be a LinearLayout or the cast throws.
      return new DialogChooseTimeBinding((LinearLayout) rootView, confirm, hour, hourColumn, minute,
          second, secondColumn, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
