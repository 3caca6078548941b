/*
 * Binds the six required views of the activity_scene_manage_search layout, under a
 * ConstraintLayout root, to typed public fields. Callers obtain an instance from inflate or bind;
 * inflate only creates the tree and delegates to bind. bind resolves ids in the order they are
 * written and constructs the binding once all are found. A missing view ends the call with a
 * NullPointerException naming its id.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.page.scene.R;

public final class ActivitySceneManageSearchBinding implements ViewBinding {
  /**
   * bind casts the root it receives to ConstraintLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final TextView tvSearchResult;

  /**
   * Private, reached only from bind after all six references are known to be non-null.
   */
  private ActivitySceneManageSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancel, @NonNull ImageView clearText, @NonNull RecyclerView deviceList,
      @NonNull EmptyView emptyView, @NonNull AppCompatEditText etSearch,
      @NonNull TextView tvSearchResult) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.clearText = clearText;
    this.deviceList = deviceList;
    this.emptyView = emptyView;
    this.etSearch = etSearch;
    this.tvSearchResult = tvSearchResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySceneManageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySceneManageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, keeping root as the layout's top view for bind. When
    // attachToParent is true, the code adds root to parent itself, so parent must not be null
    // then.
    View root = inflater.inflate(R.layout.activity_scene_manage_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySceneManageSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves the id of the first missing view. If
    // clear_text is absent, cancel is dropped and clear_text is reported.
    missingId: {
      id = R.id.cancel;
      // findChildViewById searches below rootView only and returns null for an id it cannot find.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_search;
      AppCompatEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.tv_search_result;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      return new ActivitySceneManageSearchBinding((ConstraintLayout) rootView, cancel, clearText,
          deviceList, emptyView, etSearch, tvSearchResult);
    }
    // The resource name comes from rootView's resources and is package-qualified, for example
    // <package>:id/et_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
