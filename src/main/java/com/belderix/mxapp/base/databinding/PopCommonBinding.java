/*
 * Binds the pop_common layout's title, two option rows and cancel row as TextView fields. Both
 * inflate overloads end in bind. bind checks each id in turn and builds the binding only when all
 * four views exist; otherwise it throws with the name of the first missing one.
 */
package com.belderix.mxapp.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.R;

/**
 * Binding for R.layout.pop_common, the rows of CommonPopWindow.
 */
public final class PopCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView popTextCancel;

  @NonNull
  public final TextView popTextOne;

  @NonNull
  public final TextView popTextTwo;

  @NonNull
  public final TextView popTitle;

  private PopCommonBinding(@NonNull LinearLayout rootView, @NonNull TextView popTextCancel,
      @NonNull TextView popTextOne, @NonNull TextView popTextTwo, @NonNull TextView popTitle) {
    this.rootView = rootView;
    this.popTextCancel = popTextCancel;
    this.popTextOne = popTextOne;
    this.popTextTwo = popTextTwo;
    this.popTitle = popTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so parent still gives layout params;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pop_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCommonBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so breaking out leaves id set to the failing
    // view. For example, if pop_text_two is absent, the first two checks pass and the exception
    // names pop_text_two.
    missingId: {
      id = R.id.pop_text_cancel;
      TextView popTextCancel = ViewBindings.findChildViewById(rootView, id);
      if (popTextCancel == null) {
        break missingId;
      }

      id = R.id.pop_text_one;
      TextView popTextOne = ViewBindings.findChildViewById(rootView, id);
      if (popTextOne == null) {
        break missingId;
      }

      id = R.id.pop_text_two;
      TextView popTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (popTextTwo == null) {
        break missingId;
      }

      id = R.id.pop_title;
      TextView popTitle = ViewBindings.findChildViewById(rootView, id);
      if (popTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, matching the return type of
      // getRoot.
      return new PopCommonBinding((LinearLayout) rootView, popTextCancel, popTextOne, popTextTwo,
          popTitle);
    }
    // Reached only through a break; the id becomes its resource name so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
