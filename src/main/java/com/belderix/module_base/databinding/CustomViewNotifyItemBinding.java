/*
 * Binds the custom_view_notify_item layout, whose root must be a LinearLayout, and exposes six of
 * its children: two ImageViews, a FrameLayout, two TextViews and a plain View. Callers use an
 * inflate overload, which inflates the layout and then calls bind, or call bind on an existing
 * view. bind resolves the children one after another and throws at the first missing one, so every
 * public field of a returned binding is non-null.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.R;

public final class CustomViewNotifyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final FrameLayout layoutStartIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so the binding accepts any view class under the view_red_point id.
   */
  @NonNull
  public final View viewRedPoint;

  private CustomViewNotifyItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEnd,
      @NonNull ImageView ivStart, @NonNull FrameLayout layoutStartIcon,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle, @NonNull View viewRedPoint) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivStart = ivStart;
    this.layoutStartIcon = layoutStartIcon;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.viewRedPoint = viewRedPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomViewNotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomViewNotifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. The parent, if given, only supplies layout params, and the
    // manual addView below needs it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_view_notify_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomViewNotifyItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Lookups run in the order iv_end, iv_start, layout_start_icon, tv_desc, tv_title,
    // view_red_point, and id holds the one being sought. If tv_desc and tv_title are both absent,
    // the first four checks decide the outcome: the break happens at tv_desc and the message names
    // that id, never tv_title.
    missingId: {
      id = R.id.iv_end;
      ImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.layout_start_icon;
      FrameLayout layoutStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_red_point;
      View viewRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewRedPoint == null) {
        break missingId;
      }

      // All six lookups have succeeded here. The cast to LinearLayout is the last way for bind to
      // fail, and it throws ClassCastException on another root type.
      return new CustomViewNotifyItemBinding((LinearLayout) rootView, ivEnd, ivStart,
          layoutStartIcon, tvDesc, tvTitle, viewRedPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
