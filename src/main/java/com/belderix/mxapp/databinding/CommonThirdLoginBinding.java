/*
 * Binds the common_third_login layout's four required child views to typed fields. The inflate
 * overloads build the tree and hand its root to bind. bind looks each child up in a fixed order
 * and either returns a new instance or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.belderix.mxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.R;

public final class CommonThirdLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot and typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llThirdLogin;

  @NonNull
  public final ImageView loginByQq;

  @NonNull
  public final ImageView loginByWechat;

  @NonNull
  public final TextView tvThirdLoginTitle;

  private CommonThirdLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llThirdLogin, @NonNull ImageView loginByQq,
      @NonNull ImageView loginByWechat, @NonNull TextView tvThirdLoginTitle) {
    this.rootView = rootView;
    this.llThirdLogin = llThirdLogin;
    this.loginByQq = loginByQq;
    this.loginByWechat = loginByWechat;
    this.tvThirdLoginTitle = tvThirdLoginTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonThirdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonThirdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToRoot false, the inflater returns the
    // layout's own root, which is added to parent by hand when requested.
    View root = inflater.inflate(R.layout.common_third_login, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonThirdLoginBinding bind(@NonNull View rootView) {
    // The first child that is missing leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.ll_third_login;
      LinearLayout llThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThirdLogin == null) {
        break missingId;
      }

      // Checks run in field order. If ll_third_login and login_by_qq are both missing, the message
      // names only ll_third_login.
      id = R.id.login_by_qq;
      ImageView loginByQq = ViewBindings.findChildViewById(rootView, id);
      if (loginByQq == null) {
        break missingId;
      }

      id = R.id.login_by_wechat;
      ImageView loginByWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginByWechat == null) {
        break missingId;
      }

      id = R.id.tv_third_login_title;
      TextView tvThirdLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLoginTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new CommonThirdLoginBinding((ConstraintLayout) rootView, llThirdLogin, loginByQq,
          loginByWechat, tvThirdLoginTitle);
    }
    // Only reached by a break, when id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
