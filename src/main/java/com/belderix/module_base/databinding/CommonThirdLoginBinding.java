/*
 * Binds the common_third_login layout, which has a ConstraintLayout root, and exposes a
 * LinearLayout, two ImageViews and a TextView from inside it. The inflate overloads inflate the
 * layout and pass the root to bind. bind resolves the children in the order ll_third_login,
 * login_by_qq, login_by_wechat, tv_third_login_title, and either returns a binding with all four
 * set or throws NullPointerException naming the first id it could not find.
 */
package com.belderix.module_base.databinding;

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

import com.belderix.module_base.R;

public final class CommonThirdLoginBinding implements ViewBinding {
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
    // The parent is passed only so layout params can be generated, and attaching is never done by
    // the inflater. The addView below adds the view when requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.common_third_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonThirdLoginBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // id is reassigned before each search so that it always holds the id being sought when break
    // runs. If login_by_wechat alone is missing, ll_third_login and login_by_qq are found first,
    // then the break leaves id at login_by_wechat.
    missingId: {
      id = R.id.ll_third_login;
      LinearLayout llThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThirdLogin == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even after all
      // four children were found.
      return new CommonThirdLoginBinding((ConstraintLayout) rootView, llThirdLogin, loginByQq,
          loginByWechat, tvThirdLoginTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
