/*
 * Binds the dialog_agreement layout, whose root must be a ConstraintLayout, and exposes two
 * ShapeableButtons, an inner ConstraintLayout, two TextViews and an android WebView. Callers use
 * an inflate overload, which inflates the layout and then calls bind, or call bind on an existing
 * view. bind resolves the children one by one, and a missing view ends it with a
 * NullPointerException that carries the resource name of that id.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.R;
import com.belderix.mxapp.base.widget.ShapeableButton;

public final class DialogAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableButton btnAgree;

  @NonNull
  public final ShapeableButton btnQuit;

  /**
   * A separate ConstraintLayout found under cl_bg inside the root, distinct from the root that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clBg;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webview;

  private DialogAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableButton btnAgree, @NonNull ShapeableButton btnQuit,
      @NonNull ConstraintLayout clBg, @NonNull TextView tvContent, @NonNull TextView tvTitle,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnQuit = btnQuit;
    this.clBg = clBg;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and the addView below does so only on request. That path requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreementBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // The checks run as btn_agree, btn_quit, cl_bg, tv_content, tv_title, webview, and each first
    // stores its id. If only the WebView is missing, five lookups succeed and the break leaves id
    // at webview, which the message then names.
    missingId: {
      id = R.id.btn_agree;
      ShapeableButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_quit;
      ShapeableButton btnQuit = ViewBindings.findChildViewById(rootView, id);
      if (btnQuit == null) {
        break missingId;
      }

      id = R.id.cl_bg;
      ConstraintLayout clBg = ViewBindings.findChildViewById(rootView, id);
      if (clBg == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new DialogAgreementBinding((ConstraintLayout) rootView, btnAgree, btnQuit, clBg,
          tvContent, tvTitle, webview);
    }
    // getResourceName maps the numeric id to a name of the form package:id/webview, which makes
    // the exception readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
