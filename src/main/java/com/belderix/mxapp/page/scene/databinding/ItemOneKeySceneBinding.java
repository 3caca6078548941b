/*
 * Binds the item_one_key_scene layout to five typed fields under a ConstraintLayout root: a
 * CircleStateView, a MarqueeTextView, an ImageView, a TextView and a plain View. Either inflate
 * overload builds the view tree, and bind finds each of the five ids before calling the private
 * constructor. The returned binding therefore never holds a null view, and a layout missing one of
 * the ids fails inside bind.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.CircleStateView;
import com.belderix.mxapp.base.widget.MarqueeTextView;
import com.belderix.mxapp.page.scene.R;

public final class ItemOneKeySceneBinding implements ViewBinding {
  /**
   * Returned by getRoot; the five public fields are views found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleStateView oneKeyAction;

  @NonNull
  public final MarqueeTextView oneKeyDesc;

  @NonNull
  public final ImageView oneKeyIcon;

  @NonNull
  public final TextView oneKeyName;

  @NonNull
  public final View viewWrapper;

  /**
   * Private, so bind, which null-checks each argument, is the only way to create an instance.
   */
  private ItemOneKeySceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleStateView oneKeyAction, @NonNull MarqueeTextView oneKeyDesc,
      @NonNull ImageView oneKeyIcon, @NonNull TextView oneKeyName, @NonNull View viewWrapper) {
    this.rootView = rootView;
    this.oneKeyAction = oneKeyAction;
    this.oneKeyDesc = oneKeyDesc;
    this.oneKeyIcon = oneKeyIcon;
    this.oneKeyName = oneKeyName;
    this.viewWrapper = viewWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOneKeySceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and its layout params from the XML are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOneKeySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true. The parent still supplies layout params,
    // so a container that adds the view later, such as a RecyclerView, receives a correctly sized
    // root; attaching here would make the inflater return the parent instead.
    View root = inflater.inflate(R.layout.item_one_key_scene, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOneKeySceneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The five ids are checked in field order. If both one_key_icon and view_wrapper are absent,
    // the message names one_key_icon.
    missingId: {
      id = R.id.one_key_action;
      CircleStateView oneKeyAction = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyAction == null) {
        break missingId;
      }

      id = R.id.one_key_desc;
      MarqueeTextView oneKeyDesc = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyDesc == null) {
        break missingId;
      }

      id = R.id.one_key_icon;
      ImageView oneKeyIcon = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyIcon == null) {
        break missingId;
      }

      id = R.id.one_key_name;
      TextView oneKeyName = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyName == null) {
        break missingId;
      }

      id = R.id.view_wrapper;
      // viewWrapper is typed as a plain View, so it offers only View methods without a cast.
      View viewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (viewWrapper == null) {
        break missingId;
      }

      // Reached only after all five views were found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemOneKeySceneBinding((ConstraintLayout) rootView, oneKeyAction, oneKeyDesc,
          oneKeyIcon, oneKeyName, viewWrapper);
    }
    // Turns the failed id into its package:type/entry name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
