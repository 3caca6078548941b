/*
 * Binds a group switch row with separate on and off LinearLayouts and a name text under a
 * ConstraintLayout root. inflate loads item_dialog_group_switch and passes the root to bind, which
 * fetches layout_switch_off, layout_switch_on and tv_identify_name in that order. A binding is
 * returned only when all three exist; otherwise a NullPointerException names the first absent id.
 */
package com.belderix.base_device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.base_device.R;

public final class ItemDialogGroupSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutSwitchOff;

  @NonNull
  public final LinearLayout layoutSwitchOn;

  @NonNull
  public final TextView tvIdentifyName;

  private ItemDialogGroupSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutSwitchOff, @NonNull LinearLayout layoutSwitchOn,
      @NonNull TextView tvIdentifyName) {
    this.rootView = rootView;
    this.layoutSwitchOff = layoutSwitchOff;
    this.layoutSwitchOn = layoutSwitchOn;
    this.tvIdentifyName = tvIdentifyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogGroupSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given container layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogGroupSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and is added later only when attachToParent is set,
    // so bind always receives the layout root.
    View root = inflater.inflate(R.layout.item_dialog_group_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogGroupSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layout_switch_off;
      // The off layout is checked first, so a tree missing both switch layouts reports
      // layout_switch_off.
      LinearLayout layoutSwitchOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchOff == null) {
        break missingId;
      }

      id = R.id.layout_switch_on;
      LinearLayout layoutSwitchOn = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitchOn == null) {
        break missingId;
      }

      id = R.id.tv_identify_name;
      TextView tvIdentifyName = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentifyName == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other type fails this cast.
      return new ItemDialogGroupSwitchBinding((ConstraintLayout) rootView, layoutSwitchOff,
          layoutSwitchOn, tvIdentifyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
