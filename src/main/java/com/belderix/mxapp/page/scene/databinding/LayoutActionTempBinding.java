/*
 * Gives typed access to the views of the layout_action_temp layout. Either inflate overload builds
 * the view tree and passes its root to bind. bind looks up seven child views by id in a fixed
 * order, then either wraps them with the root or throws, naming the first id it did not find. The
 * root must be a ShapeableLinearLayout because bind casts it. All fields are final and set only by
 * the private constructor, so any existing binding holds every view.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.mxapp.page.scene.R;

public final class LayoutActionTempBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ShapeableLinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutProgress;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final AppCompatSeekBar progressbar;

  @NonNull
  public final TextView propertyName;

  @NonNull
  public final ImageView sub;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final View valueState;

  /**
   * Private, so instances come only from bind, and only after each view has been found.
   */
  private LayoutActionTempBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull ConstraintLayout layoutProgress, @NonNull ImageView plus,
      @NonNull AppCompatSeekBar progressbar, @NonNull TextView propertyName,
      @NonNull ImageView sub, @NonNull TextView tvProgress, @NonNull View valueState) {
    this.rootView = rootView;
    this.layoutProgress = layoutProgress;
    this.plus = plus;
    this.progressbar = progressbar;
    this.propertyName = propertyName;
    this.sub = sub;
    this.tvProgress = tvProgress;
    this.valueState = valueState;
  }

  @Override
  @NonNull
  public ShapeableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionTempBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params from the root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionTempBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the result is the layout's
    // own root rather than the parent, and the root is added by hand below. If attachToParent is
    // true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_action_temp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionTempBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out with id still holding that view's id, so only the first missing
    // view is reported; if both plus and sub are absent, the message names plus.
    missingId: {
      id = R.id.layout_progress;
      ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.progressbar;
      AppCompatSeekBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.property_name;
      TextView propertyName = ViewBindings.findChildViewById(rootView, id);
      if (propertyName == null) {
        break missingId;
      }

      id = R.id.sub;
      ImageView sub = ViewBindings.findChildViewById(rootView, id);
      if (sub == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.value_state;
      View valueState = ViewBindings.findChildViewById(rootView, id);
      if (valueState == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ShapeableLinearLayout.
      return new LayoutActionTempBinding((ShapeableLinearLayout) rootView, layoutProgress, plus,
          progressbar, propertyName, sub, tvProgress, valueState);
    }
    // getResourceName turns the int id into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
