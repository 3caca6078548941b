/*
 * Gives typed access to the scene chooser layout's views: the toolbar, the one-click scene list,
 * an add-scene row, an execute-time row and a save button. Both inflate overloads end in bind, and
 * bind is the only caller of the private constructor, so every instance has passed bind's checks.
 * Each child is looked up under the root, and a missing one stops binding with an exception.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belderix.mxapp.page.scene.R;

/** Views of R.layout.activity_choose_scene. */
public final class ActivityChooseSceneBinding implements ViewBinding {
  /**
   * This is the layout root returned by getRoot, and bind requires it to be a LinearLayout.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final RecyclerView rvOneKeyList;
  @NonNull public final LinearLayout addScene;
  @NonNull public final ImageView ivAddScene;
  @NonNull public final TextView tvAddScene;
  @NonNull public final LinearLayout llExecuteTime;
  @NonNull public final TextView executeTime;
  @NonNull public final ShapeableButton btnSave;

  private ActivityChooseSceneBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull RecyclerView rvOneKeyList, @NonNull LinearLayout addScene, @NonNull ImageView ivAddScene, @NonNull TextView tvAddScene, @NonNull LinearLayout llExecuteTime, @NonNull TextView executeTime, @NonNull ShapeableButton btnSave) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rvOneKeyList = rvOneKeyList;
    this.addScene = addScene;
    this.ivAddScene = ivAddScene;
    this.tvAddScene = tvAddScene;
    this.llExecuteTime = llExecuteTime;
    this.executeTime = executeTime;
    this.btnSave = btnSave;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  /**
   * Without a parent, the root is not attached and gets no layout parameters from a container.
   */
  @NonNull public static ActivityChooseSceneBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static ActivityChooseSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the parent, when present, only supplies layout parameters.
    // The optional addView follows, and attachToParent true with a null parent fails.
    View root = inflater.inflate(R.layout.activity_choose_scene, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static ActivityChooseSceneBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants for the id and returns null when none
    // matches.
    TopBarView toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    // Each check reports the resource name of the missing id. The checks run in field order, so
    // when both the toolbar and the save button are absent, the message names the toolbar.
    if (toolbar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.toolbar));
    RecyclerView rvOneKeyList = ViewBindings.findChildViewById(rootView, R.id.rv_one_key_list);
    if (rvOneKeyList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_one_key_list));
    LinearLayout addScene = ViewBindings.findChildViewById(rootView, R.id.add_scene);
    if (addScene == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.add_scene));
    ImageView ivAddScene = ViewBindings.findChildViewById(rootView, R.id.iv_add_scene);
    if (ivAddScene == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_add_scene));
    TextView tvAddScene = ViewBindings.findChildViewById(rootView, R.id.tv_add_scene);
    if (tvAddScene == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_add_scene));
    LinearLayout llExecuteTime = ViewBindings.findChildViewById(rootView, R.id.ll_execute_time);
    if (llExecuteTime == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_execute_time));
    TextView executeTime = ViewBindings.findChildViewById(rootView, R.id.execute_time);
    if (executeTime == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.execute_time));
    ShapeableButton btnSave = ViewBindings.findChildViewById(rootView, R.id.btn_save);
    if (btnSave == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_save));
    // The root is cast only after all eight children are found. A root that is not a LinearLayout
    // fails here with a ClassCastException.
    return new ActivityChooseSceneBinding((LinearLayout) rootView, toolbar, rvOneKeyList, addScene, ivAddScene, tvAddScene, llExecuteTime, executeTime, btnSave);
  }
}
