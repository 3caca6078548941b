/*
 * Binds an item_scene_info row: a start icon, three TextViews, invalidStatus and rightArrow under
 * a LinearLayout root. Children are found with findViewById in the constructor rather than in
 * bind, so bind only casts, and both inflate overloads lead to bind.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.item_scene_info: one trigger, condition or action row of a scene. */
public final class ItemSceneInfoBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final ImageView startIcon;
  @NonNull public final TextView startContent;
  @NonNull public final TextView startDesc;
  @NonNull public final TextView startBottom;
  @NonNull public final TextView invalidStatus;
  @NonNull public final ImageView rightArrow;

  private ItemSceneInfoBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    // Lookups use the root passed in, which is also kept as root_ for getRoot.
    startIcon = root.findViewById(R.id.start_icon);
    startContent = root.findViewById(R.id.start_content);
    startDesc = root.findViewById(R.id.start_desc);
    startBottom = root.findViewById(R.id.start_bottom);
    invalidStatus = root.findViewById(R.id.invalid_status);
    rightArrow = root.findViewById(R.id.right_arrow);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ItemSceneInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the row, which the constructor then searches. parent
    // still sets the row's layout params.
    View root = inflater.inflate(R.layout.item_scene_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneInfoBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the root is not a LinearLayout. All lookups then run
    // in the constructor.
    return new ItemSceneInfoBinding((LinearLayout) rootView);
  }
}
