/*
 * Binds the ten required children of the activity_event_bound_scene layout to typed public fields
 * under a ConstraintLayout root. inflate creates the tree without letting the inflater attach it,
 * adds it to the parent if asked, and hands the root to bind. bind checks the ids one by one in a
 * fixed order and constructs the binding only when every view exists. The first missing id ends
 * the process with a NullPointerException carrying its resource name, so a layout and this class
 * that disagree fail at bind time rather than at first use of a field.
 */
package com.belderix.mxapp.page.scene.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.EmptyView;
import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.scene.R;

public final class ActivityEventBoundSceneBinding implements ViewBinding {
  /**
   * bind casts the supplied root to ConstraintLayout, so a layout whose top element is another
   * type throws ClassCastException before any field is used.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableButton emptyCreate;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final FrameLayout layoutSave;

  @NonNull
  public final RecyclerView rvBound;

  @NonNull
  public final RecyclerView rvUnbound;

  @NonNull
  public final ShapeableButton save;

  @NonNull
  public final TextView titleBound;

  @NonNull
  public final TextView titleUnbound;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvBindTip;

  /**
   * Reachable only from bind, which passes no null reference, so each public field can be used
   * without a null check.
   */
  private ActivityEventBoundSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableButton emptyCreate, @NonNull EmptyView emptyView,
      @NonNull FrameLayout layoutSave, @NonNull RecyclerView rvBound,
      @NonNull RecyclerView rvUnbound, @NonNull ShapeableButton save,
      @NonNull TextView titleBound, @NonNull TextView titleUnbound, @NonNull TopBarView toolbar,
      @NonNull TextView tvBindTip) {
    this.rootView = rootView;
    this.emptyCreate = emptyCreate;
    this.emptyView = emptyView;
    this.layoutSave = layoutSave;
    this.rvBound = rvBound;
    this.rvUnbound = rvUnbound;
    this.save = save;
    this.titleBound = titleBound;
    this.titleUnbound = titleUnbound;
    this.toolbar = toolbar;
    this.tvBindTip = tvBindTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBoundSceneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the caller then places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBoundSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the returned View is always the layout
    // root that bind expects. Passing true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_event_bound_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBoundSceneBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any failed lookup breaks out to the error path below with id still set to
    // that lookup's resource id; reaching the end of the block returns normally.
    missingId: {
      id = R.id.empty_create;
      // Lookups run in the order shown. If both empty_create and save were missing, only
      // empty_create would be reported, because the first break ends the search.
      ShapeableButton emptyCreate = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreate == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layout_save;
      FrameLayout layoutSave = ViewBindings.findChildViewById(rootView, id);
      if (layoutSave == null) {
        break missingId;
      }

      id = R.id.rv_bound;
      RecyclerView rvBound = ViewBindings.findChildViewById(rootView, id);
      if (rvBound == null) {
        break missingId;
      }

      id = R.id.rv_unbound;
      RecyclerView rvUnbound = ViewBindings.findChildViewById(rootView, id);
      if (rvUnbound == null) {
        break missingId;
      }

      id = R.id.save;
      ShapeableButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.title_bound;
      TextView titleBound = ViewBindings.findChildViewById(rootView, id);
      if (titleBound == null) {
        break missingId;
      }

      id = R.id.title_unbound;
      TextView titleUnbound = ViewBindings.findChildViewById(rootView, id);
      if (titleUnbound == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_bind_tip;
      TextView tvBindTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBindTip == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded, so the constructor never receives null.
      return new ActivityEventBoundSceneBinding((ConstraintLayout) rootView, emptyCreate, emptyView,
          layoutSave, rvBound, rvUnbound, save, titleBound, titleUnbound, toolbar, tvBindTip);
    }
    // Turns the numeric id left in id into its full resource name for the exception text. The
    // lookup needs rootView's resources, so it runs before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
