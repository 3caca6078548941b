/*
 * Binds activity_pair_wifi, which holds nine views under a LinearLayout root: the EditTexts
 * et_wifi_pwd and et_wifi_ssid, two ImageViews, two FrameLayouts, the top bar, a ShapeableButton
 * and a TextView. Both inflate overloads produce the view tree and hand it to bind. bind looks up
 * all nine views by id in a fixed order and builds the binding only after every one is found. The
 * binding holds references only; text typed into the EditTexts is read from the live widgets
 * through these fields.
 */
package com.belderix.mxapp.page.pair.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;

public final class ActivityPairWifiBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etWifiPwd;

  @NonNull
  public final EditText etWifiSsid;

  @NonNull
  public final ImageView ivPwdHide;

  @NonNull
  public final ImageView ivWifiExchange;

  /**
   * The FrameLayouts are bound as well, so the layout must keep both ids even if only their
   * children are touched.
   */
  @NonNull
  public final FrameLayout layoutWifi;

  @NonNull
  public final FrameLayout layoutWifiPassword;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final ShapeableButton tvNext;

  @NonNull
  public final TextView tvSkipTips;

  /**
   * Private, so every instance comes from bind with all nine views already checked for null.
   */
  private ActivityPairWifiBinding(@NonNull LinearLayout rootView, @NonNull EditText etWifiPwd,
      @NonNull EditText etWifiSsid, @NonNull ImageView ivPwdHide,
      @NonNull ImageView ivWifiExchange, @NonNull FrameLayout layoutWifi,
      @NonNull FrameLayout layoutWifiPassword, @NonNull TopBarView toolbar,
      @NonNull ShapeableButton tvNext, @NonNull TextView tvSkipTips) {
    this.rootView = rootView;
    this.etWifiPwd = etWifiPwd;
    this.etWifiSsid = etWifiSsid;
    this.ivPwdHide = ivPwdHide;
    this.ivWifiExchange = ivWifiExchange;
    this.layoutWifi = layoutWifi;
    this.layoutWifiPassword = layoutWifiPassword;
    this.toolbar = toolbar;
    this.tvNext = tvNext;
    this.tvSkipTips = tvSkipTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout parameters; false keeps the inflater
    // from attaching it so that the step below decides.
    View root = inflater.inflate(R.layout.activity_pair_wifi, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairWifiBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Each assignment to id precedes its lookup, so a break leaves id naming the view that failed.
    // If et_wifi_pwd exists but et_wifi_ssid and tv_next are both missing, the message names
    // et_wifi_ssid, the earlier of the two.
    missingId: {
      id = R.id.et_wifi_pwd;
      // findChildViewById looks beneath rootView, not at rootView itself.
      EditText etWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (etWifiPwd == null) {
        break missingId;
      }

      id = R.id.et_wifi_ssid;
      EditText etWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (etWifiSsid == null) {
        break missingId;
      }

      id = R.id.iv_pwd_hide;
      ImageView ivPwdHide = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdHide == null) {
        break missingId;
      }

      id = R.id.iv_wifi_exchange;
      ImageView ivWifiExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiExchange == null) {
        break missingId;
      }

      id = R.id.layout_wifi;
      FrameLayout layoutWifi = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.layout_wifi_password;
      FrameLayout layoutWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifiPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_next;
      ShapeableButton tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_skip_tips;
      TextView tvSkipTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipTips == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException rather than
      // the missing-view error.
      return new ActivityPairWifiBinding((LinearLayout) rootView, etWifiPwd, etWifiSsid, ivPwdHide,
          ivWifiExchange, layoutWifi, layoutWifiPassword, toolbar, tvNext, tvSkipTips);
    }
    // getResourceName yields the full package:type/entry name, so the message ends with something
    // like ":id/tv_next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
