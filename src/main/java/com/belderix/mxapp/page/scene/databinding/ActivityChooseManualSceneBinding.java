/*
 * Gives typed access to the views of the manual scene chooser layout. inflate creates the layout
 * and bind wraps an existing root. Each child view is looked up with findViewById and stored
 * without a check, so a layout that lacks one of these ids leaves that field null.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.scene.R;

/** Typed references for R.layout.activity_choose_manual_scene: the one-click scenes to pick one from. */
public final class ActivityChooseManualSceneBinding implements ViewBinding {
  @NonNull private final LinearLayout root_;
  @NonNull public final TopBarView toolbar;
  @NonNull public final RecyclerView rvOneKeyList;
  @NonNull public final EmptyView emptyView;

  private ActivityChooseManualSceneBinding(@NonNull LinearLayout root) {
    this.root_ = root;
    toolbar = root.findViewById(R.id.toolbar);
    rvOneKeyList = root.findViewById(R.id.rv_one_key_list);
    emptyView = root.findViewById(R.id.empty_view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root_;
  }

  @NonNull
  public static ActivityChooseManualSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseManualSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout parameters.
    // Attaching is done separately, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_manual_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseManualSceneBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or the cast fails.
    return new ActivityChooseManualSceneBinding((LinearLayout) rootView);
  }
}
