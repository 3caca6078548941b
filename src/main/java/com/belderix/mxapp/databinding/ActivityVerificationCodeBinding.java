/*
 * Binds the verification-code layout and exposes five child views, including a
 * VerificationEditText, as typed final fields. Both inflate methods create the tree and pass it to
 * bind. bind resolves the children in a fixed order, throws on the first absent one, and otherwise
 * builds the instance through the private constructor.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.base.widget.VerificationEditText;

public final class ActivityVerificationCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  /**
   * Uses the app's VerificationEditText class, so bind requires that exact type or a subclass
   * under et_verification_code.
   */
  @NonNull
  public final VerificationEditText etVerificationCode;

  @NonNull
  public final TextView sendVerCodeAgain;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvInputDesc;

  /**
   * Only bind reaches this constructor, so every stored view has passed its null check.
   */
  private ActivityVerificationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desc, @NonNull VerificationEditText etVerificationCode,
      @NonNull TextView sendVerCodeAgain, @NonNull TopBarView toolbar,
      @NonNull TextView tvInputDesc) {
    this.rootView = rootView;
    this.desc = desc;
    this.etVerificationCode = etVerificationCode;
    this.sendVerCodeAgain = sendVerCodeAgain;
    this.toolbar = toolbar;
    this.tvInputDesc = tvInputDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes from the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; the parent is used only to derive layout parameters until the explicit
    // addView.
    View root = inflater.inflate(R.layout.activity_verification_code, parent, false);
    // A true attachToParent with a null parent fails on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationCodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Because id is assigned before every lookup, a break leaves it naming the absent view; with
    // send_ver_code_again missing, desc and et_verification_code are found and the message names
    // send_ver_code_again.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      // The generic lookup is checked against VerificationEditText at this assignment, so a
      // different class throws ClassCastException.
      VerificationEditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.send_ver_code_again;
      TextView sendVerCodeAgain = ViewBindings.findChildViewById(rootView, id);
      if (sendVerCodeAgain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_input_desc;
      TextView tvInputDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvInputDesc == null) {
        break missingId;
      }

      // Executed only once all five children are present; the root cast throws if the layout's
      // root is not a ConstraintLayout.
      return new ActivityVerificationCodeBinding((ConstraintLayout) rootView, desc,
          etVerificationCode, sendVerCodeAgain, toolbar, tvInputDesc);
    }
    // Converts the last id tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
