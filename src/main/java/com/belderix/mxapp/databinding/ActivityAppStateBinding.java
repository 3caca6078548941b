/*
 * Wraps the activity_app_state layout: a LinearLayout root holding an ImageView, a
 * ShapeableImageView, a TopBarView and five TextViews. inflate builds the view tree and then calls
 * bind. bind finds each of the eight children by id, one after another. The binding is constructed
 * only when every lookup succeeds, so its public final fields are all non-null. A missing child
 * stops the lookups at once and raises a NullPointerException carrying that child's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.belderix.mxapp.R;
import com.belderix.mxapp.base.widget.TopBarView;

public final class ActivityAppStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as ShapeableImageView; the view found under icon_bg is cast to this type when assigned
   * in bind.
   */
  @NonNull
  public final ShapeableImageView iconBg;

  /**
   * Typed as TopBarView; the view under toolbar must be of that widget type.
   */
  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvBleStep;

  @NonNull
  public final TextView tvBleTitle;

  @NonNull
  public final TextView tvExplainDesc;

  @NonNull
  public final TextView tvExplainTitle;

  @NonNull
  public final TextView tvIconTitle;

  /**
   * Reached only from bind once all eight children have been found.
   */
  private ActivityAppStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull ShapeableImageView iconBg, @NonNull TopBarView toolbar, @NonNull TextView tvBleStep,
      @NonNull TextView tvBleTitle, @NonNull TextView tvExplainDesc,
      @NonNull TextView tvExplainTitle, @NonNull TextView tvIconTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconBg = iconBg;
    this.toolbar = toolbar;
    this.tvBleStep = tvBleStep;
    this.tvBleTitle = tvBleTitle;
    this.tvExplainDesc = tvExplainDesc;
    this.tvExplainTitle = tvExplainTitle;
    this.tvIconTitle = tvIconTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with null and false: a detached root that the caller
    // must place in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and addView below does the attaching instead; a true flag with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_app_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, and the first null lookup breaks out, so later ids are not
    // searched; e.g. if tv_ble_title is absent, id ends as R.id.tv_ble_title, and tv_explain_desc,
    // tv_explain_title and tv_icon_title are skipped.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_bg;
      ShapeableImageView iconBg = ViewBindings.findChildViewById(rootView, id);
      if (iconBg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ble_step;
      TextView tvBleStep = ViewBindings.findChildViewById(rootView, id);
      if (tvBleStep == null) {
        break missingId;
      }

      id = R.id.tv_ble_title;
      TextView tvBleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTitle == null) {
        break missingId;
      }

      id = R.id.tv_explain_desc;
      TextView tvExplainDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExplainDesc == null) {
        break missingId;
      }

      id = R.id.tv_explain_title;
      TextView tvExplainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExplainTitle == null) {
        break missingId;
      }

      id = R.id.tv_icon_title;
      TextView tvIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIconTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new ActivityAppStateBinding((LinearLayout) rootView, icon, iconBg, toolbar, tvBleStep,
          tvBleTitle, tvExplainDesc, tvExplainTitle, tvIconTitle);
    }
    // Only reached via break; the resource name of the last assigned id becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
