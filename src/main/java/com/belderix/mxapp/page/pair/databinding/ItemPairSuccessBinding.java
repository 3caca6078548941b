/*
 * Binds the item_pair_success layout, whose ShapeableLinearLayout root holds a
 * CustomizeSwitchView, an ImageView, a TextView and a RecyclerView. Callers either inflate the
 * layout with one of the two overloads or pass an existing root to bind. Both paths run the same
 * four id lookups in field order. They return a binding only if every view is present, and
 * otherwise throw naming the first missing one.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.lib_widget.CustomizeSwitchView;
import com.belderix.lib_widget.shapeable.ShapeableLinearLayout;
import com.belderix.page_pair.R;

public final class ItemPairSuccessBinding implements ViewBinding {
  /**
   * Typed as ShapeableLinearLayout because bind casts the root to that class. A root of any other
   * class makes bind throw ClassCastException.
   */
  @NonNull
  private final ShapeableLinearLayout rootView;

  @NonNull
  public final CustomizeSwitchView commonlyUsedAction;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView rvRoom;

  private ItemPairSuccessBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull CustomizeSwitchView commonlyUsedAction, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull RecyclerView rvRoom) {
    this.rootView = rootView;
    this.commonlyUsedAction = commonlyUsedAction;
    this.icon = icon;
    this.name = name;
    this.rvRoom = rvRoom;
  }

  @Override
  @NonNull
  public ShapeableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPairSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPairSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the inflated root. If attachToParent is true
    // and parent is null, addView throws.
    View root = inflater.inflate(R.layout.item_pair_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPairSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.commonly_used_action;
      CustomizeSwitchView commonlyUsedAction = ViewBindings.findChildViewById(rootView, id);
      if (commonlyUsedAction == null) {
        break missingId;
      }

      // The icon and name ids are also looked up by the pairing and auto-find item bindings. Each
      // lookup is confined to the rootView passed in, so the shared ids do not clash.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rv_room;
      RecyclerView rvRoom = ViewBindings.findChildViewById(rootView, id);
      if (rvRoom == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded, so none of the fields passed to the
      // constructor is null.
      return new ItemPairSuccessBinding((ShapeableLinearLayout) rootView, commonlyUsedAction, icon,
          name, rvRoom);
    }
    // If commonly_used_action is missing, the other three lookups never run and the message names
    // commonly_used_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
