/*
 * Wraps pop_wifi_record, whose root is itself the RecyclerView, so bind does no child lookups and
 * only casts the root. Both inflate overloads inflate unattached and pass the result to bind.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belderix.mxapp.page.pair.R;

/**
 * Binding for R.layout.pop_wifi_record, the list of Wi-Fi names used before.
 */
public final class PopWifiRecordBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private PopWifiRecordBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWifiRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWifiRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_wifi_record, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWifiRecordBinding bind(@NonNull View rootView) {
    // A null root throws with the message rootView instead of failing in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView.
    return new PopWifiRecordBinding((RecyclerView) rootView);
  }
}
