/*
 * Binds activity_pairing, which holds six views under a LinearLayout root: the LinearLayout
 * layout_added_action, the RecyclerView rv_device, the top bar, two ShapeableButtons and the
 * TextView tv_status_dec. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves each id in order and constructs the binding only when all six are present; otherwise it
 * throws with the first missing id's name.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;

public final class ActivityPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout like the root, but a separate child found by id; the top-level view comes from
   * getRoot, not from this field.
   */
  @NonNull
  public final LinearLayout layoutAddedAction;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TopBarView toolbar;

  /**
   * tvContinueAdd and tvNext share the ShapeableButton type and differ only by id, so a swapped id
   * in the layout would still bind.
   */
  @NonNull
  public final ShapeableButton tvContinueAdd;

  @NonNull
  public final ShapeableButton tvNext;

  @NonNull
  public final TextView tvStatusDec;

  /**
   * Private, reached only from bind after every lookup has succeeded.
   */
  private ActivityPairingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAddedAction, @NonNull RecyclerView rvDevice,
      @NonNull TopBarView toolbar, @NonNull ShapeableButton tvContinueAdd, @NonNull ShapeableButton tvNext,
      @NonNull TextView tvStatusDec) {
    this.rootView = rootView;
    this.layoutAddedAction = layoutAddedAction;
    this.rvDevice = rvDevice;
    this.toolbar = toolbar;
    this.tvContinueAdd = tvContinueAdd;
    this.tvNext = tvNext;
    this.tvStatusDec = tvStatusDec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the addView below. That call needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // The order layout_added_action, rv_device, toolbar, tv_continue_add, tv_next, tv_status_dec
    // decides which id is reported. With tv_next and tv_status_dec both missing, tv_next is named.
    missingId: {
      id = R.id.layout_added_action;
      LinearLayout layoutAddedAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddedAction == null) {
        break missingId;
      }

      id = R.id.rv_device;
      RecyclerView rvDevice = ViewBindings.findChildViewById(rootView, id);
      if (rvDevice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_continue_add;
      ShapeableButton tvContinueAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueAdd == null) {
        break missingId;
      }

      id = R.id.tv_next;
      ShapeableButton tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_status_dec;
      TextView tvStatusDec = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDec == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityPairingBinding((LinearLayout) rootView, layoutAddedAction, rvDevice,
          toolbar, tvContinueAdd, tvNext, tvStatusDec);
    }
    // The id becomes its package:type/entry name for the message, for example one ending in
    // ":id/tv_status_dec".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
