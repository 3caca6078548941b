/*
 * Binds the views of activity_lignt_scene_template_manager: a top bar, a templates RecyclerView,
 * an empty view and a new-template button under a LinearLayout root. inflate creates the hierarchy
 * and hands the root to bind. bind checks the four children in declaration order and throws
 * NullPointerException naming the first one not found. Callers therefore receive either a complete
 * binding or an exception.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.belderix.module_base.widget.EmptyView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_lignt_scene_template_manager: the saved light templates. */
public final class ActivityLigntSceneTemplateManagerBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final RecyclerView templates;
  @NonNull public final EmptyView emptyView;
  @NonNull public final ShapeableButton newTemplate;

  private ActivityLigntSceneTemplateManagerBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull RecyclerView templates, @NonNull EmptyView emptyView, @NonNull ShapeableButton newTemplate) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.templates = templates;
    this.emptyView = emptyView;
    this.newTemplate = newTemplate;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityLigntSceneTemplateManagerBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityLigntSceneTemplateManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the return value equal to the layout's root. addView then attaches
    // it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_lignt_scene_template_manager, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Lookup order is toolbar, templates, emptyView, newTemplate. If both templates and newTemplate
   * are absent, the message names templates, because the method throws at the second check.
   */
  @NonNull public static ActivityLigntSceneTemplateManagerBinding bind(@NonNull View rootView) {
    TopBarView toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    RecyclerView templates = ViewBindings.findChildViewById(rootView, R.id.templates);
    if (templates == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.templates));
    EmptyView emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
    if (emptyView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.empty_view));
    ShapeableButton newTemplate = ViewBindings.findChildViewById(rootView, R.id.new_template);
    if (newTemplate == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_template));
    // The root view is stored as is and returned by getRoot. The cast fails if the layout's top
    // element is not a LinearLayout.
    return new ActivityLigntSceneTemplateManagerBinding((LinearLayout) rootView, toolbar, templates, emptyView, newTemplate);
  }
}
