/*
 * Binds the views of the about layout to typed fields so callers need no lookups of their own.
 * Either inflate overload creates the layout and hands its root to bind. bind finds the ten child
 * views by id and builds the binding, or throws naming the first id it could not find. getRoot
 * returns the root, for setContentView or for adding to a parent.
 */
package com.belderix.mxapp.page.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.mine.R;

/** Holds the views of R.layout.activity_about, whose root must be a LinearLayout. */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final View appVersionRedPointHint;

  @NonNull
  public final LinearLayout checkAppVersion;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView newAppVersion;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView serviceProtocol;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvAppRecord;

  /**
   * Private, so an instance only comes from bind, after every required view has been found.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersion,
      @NonNull View appVersionRedPointHint, @NonNull LinearLayout checkAppVersion,
      @NonNull LinearLayout layoutContent, @NonNull ImageView logo,
      @NonNull TextView newAppVersion, @NonNull TextView privacy,
      @NonNull TextView serviceProtocol, @NonNull TopBarView toolbar,
      @NonNull TextView tvAppRecord) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.appVersionRedPointHint = appVersionRedPointHint;
    this.checkAppVersion = checkAppVersion;
    this.layoutContent = layoutContent;
    this.logo = logo;
    this.newAppVersion = newAppVersion;
    this.privacy = privacy;
    this.serviceProtocol = serviceProtocol;
    this.toolbar = toolbar;
    this.tvAppRecord = tvAppRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach. When attachToParent is true, the root is added by
   * addView afterwards, which needs a non-null parent; a parent alone still supplies layout params
   * to the inflated root.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in declaration order. id holds the id being looked up, so a null
   * result breaks out of the labelled block with id naming the missing view. The root must be a
   * LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.app_version_red_point_hint;
      View appVersionRedPointHint = ViewBindings.findChildViewById(rootView, id);
      if (appVersionRedPointHint == null) {
        break missingId;
      }

      id = R.id.check_app_version;
      LinearLayout checkAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (checkAppVersion == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.new_app_version;
      TextView newAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (newAppVersion == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.service_protocol;
      TextView serviceProtocol = ViewBindings.findChildViewById(rootView, id);
      if (serviceProtocol == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_app_record;
      TextView tvAppRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvAppRecord == null) {
        break missingId;
      }

      return new ActivityAboutBinding((LinearLayout) rootView, appVersion, appVersionRedPointHint,
          checkAppVersion, layoutContent, logo, newAppVersion, privacy, serviceProtocol, toolbar,
          tvAppRecord);
    }
    // getResourceName gives the full package:type/entry name. For example, a layout without the
    // logo view yields a message ending in id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
