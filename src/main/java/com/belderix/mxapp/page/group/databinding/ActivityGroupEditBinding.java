/*
 * Binds the group edit layout, a ConstraintLayout holding a device list, an edit button and a
 * toolbar, to typed fields. bind requires those three children and fails on the first missing one.
 * The constructor additionally fetches layout_edit on its own without any check. The inflate
 * overloads inflate the layout and delegate to bind.
 */
package com.belderix.mxapp.page.group.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.group.R;

public final class ActivityGroupEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final ShapeableButton edit;

  @NonNull
  public final TopBarView toolbar;

  /**
   * Typed as a plain View and filled by findViewById in the constructor rather than in bind. It is
   * null when the layout has no layout_edit, and no error is raised in that case.
   */
  @NonNull
  public final View layoutEdit;

  /**
   * Receives only the three views bind verified. layoutEdit is looked up afterwards from rootView.
   */
  private ActivityGroupEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView deviceList, @NonNull ShapeableButton edit,
      @NonNull TopBarView toolbar) {
    this.rootView = rootView;
    this.deviceList = deviceList;
    this.edit = edit;
    this.toolbar = toolbar;
    this.layoutEdit = rootView.findViewById(R.id.layout_edit);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching and then adds the root itself when asked, so bind sees the
   * layout root. This requires a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is device_list, edit, toolbar. The first one that cannot be found stops the
   * search and is the only one named in the exception.
   */
  @NonNull
  public static ActivityGroupEditBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.edit;
      ShapeableButton edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or a ClassCastException is thrown.
      return new ActivityGroupEditBinding((ConstraintLayout) rootView, deviceList, edit, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
