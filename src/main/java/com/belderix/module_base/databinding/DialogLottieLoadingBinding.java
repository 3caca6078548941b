/*
 * Binds the dialog_lottie_loading layout, whose root is itself a LottieAnimationView with no
 * children exposed. inflate delegates to bind, which checks for null and casts the root. The
 * result is two fields that refer to the same view.
 */
package com.belderix.module_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.belderix.module_base.R;

public final class DialogLottieLoadingBinding implements ViewBinding {
  @NonNull
  private final LottieAnimationView rootView;

  /**
   * The same object as rootView. Changes made through either field affect the one animation view.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  private DialogLottieLoadingBinding(@NonNull LottieAnimationView rootView,
      @NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public LottieAnimationView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLottieLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLottieLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. If attachToParent is true the view is added below, and that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_lottie_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLottieLoadingBinding bind(@NonNull View rootView) {
    // No child lookup would otherwise touch rootView, and casting null succeeds. This check stops
    // a binding with null fields from being built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the animation view itself, so the root is cast once for each field instead of
    // searching children.
    LottieAnimationView lottieView = (LottieAnimationView) rootView;
    return new DialogLottieLoadingBinding((LottieAnimationView) rootView, lottieView);
  }
}
