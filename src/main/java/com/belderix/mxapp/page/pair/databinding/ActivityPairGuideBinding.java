/*
 * Wraps activity_pair_guide under a LinearLayout root: the top bar, the guide image, the content
 * text, a state tip text and the confirm button. bind looks the five views up in a fixed order and
 * throws on the first that is absent, naming it by resource name. Both inflate overloads build the
 * view unattached and finish in bind, so every binding passes the same checks.
 */
package com.belderix.mxapp.page.pair.databinding;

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

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page_pair.R;

/** Holds the views of activity_pair_guide: the guide picture and text, the help link and "next". */
public final class ActivityPairGuideBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TopBarView toolbar;
  @NonNull public final ImageView ivGuide;
  @NonNull public final TextView tvContent;
  @NonNull public final TextView tvStateTip;
  @NonNull public final ShapeableButton tvConfirm;

  private ActivityPairGuideBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar,
      @NonNull ImageView ivGuide, @NonNull TextView tvContent, @NonNull TextView tvStateTip,
      @NonNull ShapeableButton tvConfirm) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.ivGuide = ivGuide;
    this.tvContent = tvContent;
    this.tvStateTip = tvStateTip;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true it is added afterwards,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pair_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairGuideBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits on the first null lookup with id left at that view's id. A layout
    // missing only tv_state_tip passes three lookups and fails on the fourth, reporting
    // tv_state_tip.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.iv_guide;
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) break missingId;
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) break missingId;
      id = R.id.tv_state_tip;
      TextView tvStateTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTip == null) break missingId;
      id = R.id.tv_confirm;
      ShapeableButton tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) break missingId;
      // Casting rootView assumes the layout root is a LinearLayout.
      return new ActivityPairGuideBinding((LinearLayout) rootView, toolbar, ivGuide, tvContent,
          tvStateTip, tvConfirm);
    }
    // getResourceName gives the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
