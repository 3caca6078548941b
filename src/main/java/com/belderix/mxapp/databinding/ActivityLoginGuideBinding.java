/*
 * Inflates activity_login_guide, or wraps an already inflated root, and exposes its LinearLayout
 * root, the two buttons and the region text as fields. Both inflate paths end in bind, which finds
 * each view by id and throws if any is absent, so a binding that is returned has every field set.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;

/** Typed handles to the views of activity_login_guide. */
public final class ActivityLoginGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFastLogin;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView tvRegion;

  private ActivityLoginGuideBinding(@NonNull LinearLayout rootView, @NonNull Button btnFastLogin,
      @NonNull Button btnLogin, @NonNull TextView tvRegion) {
    this.rootView = rootView;
    this.btnFastLogin = btnFastLogin;
    this.btnLogin = btnLogin;
    this.tvRegion = tvRegion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root get layout params from that
    // parent; attaching is done separately and only when asked.
    View root = inflater.inflate(R.layout.activity_login_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so on a break id still names the view that was not found;
    // the first missing one in order is reported, e.g. btn_login when both it and tv_region are
    // absent.
    missingId: {
      id = R.id.btn_fast_login;
      Button btnFastLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnFastLogin == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      return new ActivityLoginGuideBinding((LinearLayout) rootView, btnFastLogin, btnLogin, tvRegion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
