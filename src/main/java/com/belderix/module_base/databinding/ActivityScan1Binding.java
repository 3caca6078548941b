/*
 * Binds the activity_scan1 layout, whose root must be a LinearLayout, and keeps a typed reference
 * to its cl_content child. Both inflate overloads inflate the layout and pass the resulting root
 * to bind, and bind can also be called directly on a view that is already inflated. bind looks up
 * each required child and throws at once if one is absent, so a returned binding never holds a
 * null view.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.R;

public final class ActivityScan1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  private ActivityScan1Binding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContent) {
    this.rootView = rootView;
    this.clContent = clContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScan1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScan1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always happens unattached, so the parent only supplies layout params, and
    // attaching is done by hand below. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scan1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScan1Binding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind has a root that is not a
      // LinearLayout.
      return new ActivityScan1Binding((LinearLayout) rootView, clContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
