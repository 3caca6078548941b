/*
 * Wraps the login screen's inflated view tree so callers reach its fourteen child views through
 * typed fields instead of repeated id lookups. Callers either use an inflate method, which builds
 * the tree and passes it to bind, or call bind on a tree they already inflated. bind resolves
 * every child in a fixed order and hands them to the private constructor. All references are
 * final, so an instance never changes after it is built.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.widget.ThirdAccountLoginLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The tree root, stored only after bind has cast it to ConstraintLayout; getRoot hands back this
   * same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View accountBg;

  @NonNull
  public final FrameLayout accountType;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final TextView desc;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivPolicy;

  @NonNull
  public final LinearLayout llPolicy;

  @NonNull
  public final ShapeableButton next;

  @NonNull
  public final ThirdAccountLoginLayout thirdLogin;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvHasReadPolicy;

  @NonNull
  public final TextView tvSelectedRegion;

  @NonNull
  public final TextView tvThirdLogin;

  /**
   * Private so that bind is the only way to get an instance, which means every field has already
   * passed its null check before the object exists.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull View accountBg,
      @NonNull FrameLayout accountType, @NonNull ImageView clearText, @NonNull TextView desc,
      @NonNull EditText etAccount, @NonNull ImageView ivEmail, @NonNull ImageView ivPolicy,
      @NonNull LinearLayout llPolicy, @NonNull ShapeableButton next,
      @NonNull ThirdAccountLoginLayout thirdLogin, @NonNull TopBarView toolbar,
      @NonNull TextView tvHasReadPolicy, @NonNull TextView tvSelectedRegion,
      @NonNull TextView tvThirdLogin) {
    this.rootView = rootView;
    this.accountBg = accountBg;
    this.accountType = accountType;
    this.clearText = clearText;
    this.desc = desc;
    this.etAccount = etAccount;
    this.ivEmail = ivEmail;
    this.ivPolicy = ivPolicy;
    this.llPolicy = llPolicy;
    this.next = next;
    this.thirdLogin = thirdLogin;
    this.toolbar = toolbar;
    this.tvHasReadPolicy = tvHasReadPolicy;
    this.tvSelectedRegion = tvSelectedRegion;
    this.tvThirdLogin = tvThirdLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the layout's root element are not
   * resolved against any container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand below; passing parent here
    // still lets the inflater build layout parameters that suit it.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup stores its id in id before searching, so when a break leaves this labelled
    // block, id names the view that was not found; for example, if et_account is absent, the first
    // four lookups succeed and the message names et_account.
    missingId: {
      id = R.id.account_bg;
      // findChildViewById returns a generic type, so a view of the wrong class under this id fails
      // at this assignment with ClassCastException rather than yielding null.
      View accountBg = ViewBindings.findChildViewById(rootView, id);
      if (accountBg == null) {
        break missingId;
      }

      id = R.id.account_type;
      FrameLayout accountType = ViewBindings.findChildViewById(rootView, id);
      if (accountType == null) {
        break missingId;
      }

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

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.iv_email;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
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

      id = R.id.next;
      ShapeableButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.third_login;
      ThirdAccountLoginLayout thirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (thirdLogin == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      id = R.id.tv_third_login;
      TextView tvThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLogin == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, accountBg, accountType,
          clearText, desc, etAccount, ivEmail, ivPolicy, llPolicy, next, thirdLogin, toolbar,
          tvHasReadPolicy, tvSelectedRegion, tvThirdLogin);
    }
    // Converts the numeric id into its resource name so the exception message names the missing
    // view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
