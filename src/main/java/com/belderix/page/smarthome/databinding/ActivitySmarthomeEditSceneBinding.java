/*
 * Binds the activity_smarthome_edit_scene layout to typed view references. The inflate overloads
 * turn the layout resource into a view tree and pass its root to bind. bind looks up six required
 * children by ID and hands them, with the ConstraintLayout root, to the private constructor.
 * Whether callers inflate new views or bind an existing root, a missing child stops construction
 * with a NullPointerException naming that ID, so a returned instance holds no null views.
 */
package com.belderix.page.smarthome.databinding;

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

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.smarthome.R;

public final class ActivitySmarthomeEditSceneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView rvFavorite;

  @NonNull
  public final RecyclerView rvNotFavorite;

  @NonNull
  public final TextView titleFavorite;

  @NonNull
  public final TextView titleNotFavorite;

  @NonNull
  public final TopBarView toolbar;

  private ActivitySmarthomeEditSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyView emptyView, @NonNull RecyclerView rvFavorite,
      @NonNull RecyclerView rvNotFavorite, @NonNull TextView titleFavorite,
      @NonNull TextView titleNotFavorite, @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.rvFavorite = rvFavorite;
    this.rvNotFavorite = rvNotFavorite;
    this.titleFavorite = titleFavorite;
    this.titleNotFavorite = titleNotFavorite;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmarthomeEditSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmarthomeEditSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent; any attaching is done by the addView call below. Passing attachToParent true with a
    // null parent throws a NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_smarthome_edit_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmarthomeEditSceneBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the first child
    // not found. For example, if empty_view is found but rv_favorite is not, id is
    // R.id.rv_favorite when control leaves the block.
    missingId: {
      id = R.id.empty_view;
      // The result is cast to the declared type, so a view with this ID but another class throws
      // ClassCastException instead of being treated as missing.
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rv_favorite;
      RecyclerView rvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rvFavorite == null) {
        break missingId;
      }

      id = R.id.rv_not_favorite;
      RecyclerView rvNotFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rvNotFavorite == null) {
        break missingId;
      }

      id = R.id.title_favorite;
      TextView titleFavorite = ViewBindings.findChildViewById(rootView, id);
      if (titleFavorite == null) {
        break missingId;
      }

      id = R.id.title_not_favorite;
      TextView titleNotFavorite = ViewBindings.findChildViewById(rootView, id);
      if (titleNotFavorite == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class fails this cast with
      // ClassCastException.
      return new ActivitySmarthomeEditSceneBinding((ConstraintLayout) rootView, emptyView,
          rvFavorite, rvNotFavorite, titleFavorite, titleNotFavorite, toolbar);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package:id/name form, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
