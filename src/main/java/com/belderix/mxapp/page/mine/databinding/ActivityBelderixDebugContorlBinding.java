/*
 * Binds the debug control screen's three input fields, their three labels, a send button, a log
 * list and the toolbar to typed fields. Inflating through either inflate overload ends in bind,
 * and bind can also be used on a root inflated elsewhere. bind resolves the nine children in a
 * fixed order. It either returns a binding holding all of them or throws NullPointerException with
 * the resource name of the first one not found.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

/**
 * Holds the views of R.layout.activity_belderix_debug_contorl, whose root must be a
 * ConstraintLayout. All nine children are required, including the three EditText inputs and rvLog.
 */
public final class ActivityBelderixDebugContorlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * If the view at R.id.btSend is not an AppCompatButton, the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final AppCompatButton btSend;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etHex;

  @NonNull
  public final EditText etOpcode;

  @NonNull
  public final RecyclerView rvLog;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvHex;

  @NonNull
  public final TextView tvOpcode;

  /**
   * Private. bind passes the views in the same order as the parameters, so adding a view means
   * changing this signature, the field list and the call in bind together.
   */
  private ActivityBelderixDebugContorlBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btSend, @NonNull EditText etAddress, @NonNull EditText etHex,
      @NonNull EditText etOpcode, @NonNull RecyclerView rvLog, @NonNull TopBarView toolbar,
      @NonNull TextView tvAdd, @NonNull TextView tvHex, @NonNull TextView tvOpcode) {
    this.rootView = rootView;
    this.btSend = btSend;
    this.etAddress = etAddress;
    this.etHex = etHex;
    this.etOpcode = etOpcode;
    this.rvLog = rvLog;
    this.toolbar = toolbar;
    this.tvAdd = tvAdd;
    this.tvHex = tvHex;
    this.tvOpcode = tvOpcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBelderixDebugContorlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBelderixDebugContorlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the explicit addView below does. That call needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_belderix_debug_contorl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBelderixDebugContorlBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // Unlike the IDs after it, this ID is in camel case, so a missing-view message for it would
      // end in btSend.
      id = R.id.btSend;
      AppCompatButton btSend = ViewBindings.findChildViewById(rootView, id);
      if (btSend == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_hex;
      EditText etHex = ViewBindings.findChildViewById(rootView, id);
      if (etHex == null) {
        break missingId;
      }

      id = R.id.et_opcode;
      EditText etOpcode = ViewBindings.findChildViewById(rootView, id);
      if (etOpcode == null) {
        break missingId;
      }

      id = R.id.rv_log;
      RecyclerView rvLog = ViewBindings.findChildViewById(rootView, id);
      if (rvLog == null) {
        break missingId;
      }

      // toolbar is the sixth lookup. If toolbar and tv_add were both absent, only toolbar would be
      // reported, because it is checked first.
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_hex;
      TextView tvHex = ViewBindings.findChildViewById(rootView, id);
      if (tvHex == null) {
        break missingId;
      }

      id = R.id.tv_opcode;
      TextView tvOpcode = ViewBindings.findChildViewById(rootView, id);
      if (tvOpcode == null) {
        break missingId;
      }

      // The root cast runs last, after all nine children are found.
      return new ActivityBelderixDebugContorlBinding((ConstraintLayout) rootView, btSend, etAddress,
          etHex, etOpcode, rvLog, toolbar, tvAdd, tvHex, tvOpcode);
    }
    // id still holds the ID whose lookup returned null, and getResourceName turns it into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
