/*
 * Wraps activity_one_key_replace: bind finds the top bar, two included pairing rows and the
 * replace button under a LinearLayout root, stopping at the first id it cannot find. The old and
 * new rows are bound as ItemPairingBinding. Each therefore gives the same icon, name and state
 * views as a row in the pairing list, reached through layoutOld and layoutNew.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.ProgressButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;

/** Holds the views of activity_one_key_replace: the old and the new device rows and the replace button. */
public final class ActivityOneKeyReplaceBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final ItemPairingBinding layoutOld;
  @NonNull public final ItemPairingBinding layoutNew;
  @NonNull public final ProgressButton btnReplace;

  private ActivityOneKeyReplaceBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar,
      @NonNull ItemPairingBinding layoutOld, @NonNull ItemPairingBinding layoutNew,
      @NonNull ProgressButton btnReplace) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.layoutOld = layoutOld;
    this.layoutNew = layoutNew;
    this.btnReplace = btnReplace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOneKeyReplaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOneKeyReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and then added by hand, so a null parent works only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.activity_one_key_replace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOneKeyReplaceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.layout_old;
      // The included rows are found as plain Views; their children are looked up only after all
      // four ids are found.
      View layoutOld = ViewBindings.findChildViewById(rootView, id);
      if (layoutOld == null) break missingId;
      id = R.id.layout_new;
      View layoutNew = ViewBindings.findChildViewById(rootView, id);
      if (layoutNew == null) break missingId;
      id = R.id.btn_replace;
      ProgressButton btnReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) break missingId;
      // ItemPairingBinding.bind can itself throw if an included row lacks one of its own views.
      return new ActivityOneKeyReplaceBinding((LinearLayout) rootView, toolbar,
          ItemPairingBinding.bind(layoutOld), ItemPairingBinding.bind(layoutNew), btnReplace);
    }
    // id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
