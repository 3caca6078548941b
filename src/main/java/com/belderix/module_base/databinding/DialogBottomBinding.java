/*
 * Binds the dialog_bottom layout and exposes a cancel TextView, a title TextView, a RecyclerView
 * and an inner ConstraintLayout whose id is rootView. The inflated root itself is held separately
 * as rootLayout, which getRoot returns. The inflate overloads inflate the layout and pass the root
 * to bind, which resolves each child in order and throws naming the first id it cannot find.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.R;

public final class DialogBottomBinding implements ViewBinding {
  /**
   * The layout's outer root. It is named rootLayout because the public rootView field is already
   * taken by the child with that id.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView cancel;

  /**
   * The child found under the rootView id, a different object from the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvActions;

  @NonNull
  public final TextView title;

  private DialogBottomBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView cancel,
      @NonNull ConstraintLayout rootView, @NonNull RecyclerView rvActions,
      @NonNull TextView title) {
    this.rootLayout = rootLayout;
    this.cancel = cancel;
    this.rootView = rootView;
    this.rvActions = rvActions;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, then added by hand. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The parameter is already called rootView, so the child with that id is held in rootView_
      // to avoid the clash.
      id = R.id.rootView;
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.rv_actions;
      RecyclerView rvActions = ViewBindings.findChildViewById(rootView, id);
      if (rvActions == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The outer view is cast into rootLayout and rootView_ fills the public rootView field, so
      // the two names must not be swapped when this call is edited.
      return new DialogBottomBinding((ConstraintLayout) rootView, cancel, rootView_, rvActions,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
