/*
 * Binds the pairing test screen's layout to typed view fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up the connect button, the top bar
 * and the status text by id, and throws if any one is absent. The private constructor sets each
 * field once, and the fields are then exposed for the screen to use.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.pair.R;

public final class ActivityPairingTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final TextView tvStatusDec;

  private ActivityPairingTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnect,
      @NonNull TopBarView toolbar, @NonNull TextView tvStatusDec) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.toolbar = toolbar;
    this.tvStatusDec = tvStatusDec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPairingTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPairingTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the layout params suit it, but the root is never attached here;
    // attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.activity_pairing_test, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPairingTestBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, so a break out of this labeled block leaves
    // the id of the first missing view for the error message.
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_status_dec;
      TextView tvStatusDec = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDec == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a LinearLayout.
      return new ActivityPairingTestBinding((LinearLayout) rootView, btnConnect, toolbar,
          tvStatusDec);
    }
    // getResourceName turns the numeric id into its readable resource name, so the exception names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
