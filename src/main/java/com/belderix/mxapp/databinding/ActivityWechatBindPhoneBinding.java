/*
 * Binds the views of the activity_wechat_bind_phone layout to typed fields so callers reach them
 * without repeated lookups. Both inflate overloads build the view tree from that layout and pass
 * its root to bind. bind looks up each of the eleven required children by id in a fixed order. It
 * builds an instance only when every lookup succeeds; otherwise it throws, naming the first
 * missing id.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.ShapeableButton;

public final class ActivityWechatBindPhoneBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It stays private and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoginInput;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivPolicy;

  @NonNull
  public final LinearLayout llPolicy;

  @NonNull
  public final EditText loginUsername;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final LinearLayout selectRegionCode;

  @NonNull
  public final TextView tvHasReadPolicy;

  @NonNull
  public final TextView tvSelectedRegion;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument arrives null and each
   * final field keeps the view it was given.
   */
  private ActivityWechatBindPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoginInput, @NonNull ImageView clearText, @NonNull TextView desc,
      @NonNull ImageView ivArrow, @NonNull ImageView ivPolicy, @NonNull LinearLayout llPolicy,
      @NonNull EditText loginUsername, @NonNull ShapeableButton next,
      @NonNull LinearLayout selectRegionCode, @NonNull TextView tvHasReadPolicy,
      @NonNull TextView tvSelectedRegion) {
    this.rootView = rootView;
    this.clLoginInput = clLoginInput;
    this.clearText = clearText;
    this.desc = desc;
    this.ivArrow = ivArrow;
    this.ivPolicy = ivPolicy;
    this.llPolicy = llPolicy;
    this.loginUsername = loginUsername;
    this.next = next;
    this.selectRegionCode = selectRegionCode;
    this.tvHasReadPolicy = tvHasReadPolicy;
    this.tvSelectedRegion = tvSelectedRegion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWechatBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent until something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWechatBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent. The call then returns the layout's own root rather than parent, and the adding
    // is done by hand below.
    View root = inflater.inflate(R.layout.activity_wechat_bind_phone, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatBindPhoneBinding bind(@NonNull View rootView) {
    // The first child that is missing leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.cl_login_input;
      ConstraintLayout clLoginInput = ViewBindings.findChildViewById(rootView, id);
      if (clLoginInput == null) {
        break missingId;
      }

      // Example: if cl_login_input is present but clear_text is not, id holds R.id.clear_text when
      // the break runs. The exception then names clear_text, and no later child is looked up.
      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_policy;
      ImageView ivPolicy = ViewBindings.findChildViewById(rootView, id);
      if (ivPolicy == null) {
        break missingId;
      }

      id = R.id.ll_policy;
      LinearLayout llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = R.id.login_username;
      EditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.next;
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.select_region_code;
      LinearLayout selectRegionCode = ViewBindings.findChildViewById(rootView, id);
      if (selectRegionCode == null) {
        break missingId;
      }

      id = R.id.tv_has_read_policy;
      TextView tvHasReadPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvHasReadPolicy == null) {
        break missingId;
      }

      id = R.id.tv_selected_region;
      TextView tvSelectedRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedRegion == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityWechatBindPhoneBinding((ConstraintLayout) rootView, clLoginInput,
          clearText, desc, ivArrow, ivPolicy, llPolicy, loginUsername, next, selectRegionCode,
          tvHasReadPolicy, tvSelectedRegion);
    }
    // Reached only through a break, so id holds the lookup that failed. getResourceName turns it
    // into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
