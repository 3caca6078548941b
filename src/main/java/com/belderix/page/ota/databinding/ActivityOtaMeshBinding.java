/*
 * Binds the activity_ota_mesh layout to nine typed fields, held next to the ConstraintLayout root.
 * They are a ProgressButton, a LinearLayout, an ImageView, three TextViews, a NestedScrollView, a
 * TopBarView and a RecyclerView. The inflate overloads create the tree and pass the root to bind.
 * bind resolves each child by id in field order and stops at the first one not found. The binding
 * is therefore built only when all nine views exist, and the error names the earliest gap.
 */
package com.belderix.page.ota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.module_base.widget.ProgressButton;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.page.ota.R;

public final class ActivityOtaMeshBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookup in bind hands back its result unchecked, so a view under btn_next that is not a
   * ProgressButton throws ClassCastException at that assignment.
   */
  @NonNull
  public final ProgressButton btnNext;

  @NonNull
  public final LinearLayout llUpgradeProgress;

  @NonNull
  public final TextView newVersionDesc;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productVersion;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TopBarView toolbar;

  /**
   * The binding only exposes this RecyclerView; nothing here sets an adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView upgradeProgressList;

  private ActivityOtaMeshBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressButton btnNext, @NonNull LinearLayout llUpgradeProgress,
      @NonNull TextView newVersionDesc, @NonNull ImageView productImage,
      @NonNull TextView productName, @NonNull TextView productVersion,
      @NonNull NestedScrollView scroll, @NonNull TopBarView toolbar,
      @NonNull RecyclerView upgradeProgressList) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.llUpgradeProgress = llUpgradeProgress;
    this.newVersionDesc = newVersionDesc;
    this.productImage = productImage;
    this.productName = productName;
    this.productVersion = productVersion;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.upgradeProgressList = upgradeProgressList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaMeshBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and attachment off, so the returned root is
    // unattached and its layout params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaMeshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only supplies layout params. The manual addView that
    // follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ota_mesh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaMeshBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Nine lookups run in this fixed order, each overwriting id first. If llUpgradeProgress and
      // scroll are both absent, the message names ll_upgrade_progress, since the block exits
      // there.
      id = R.id.btn_next;
      ProgressButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ll_upgrade_progress;
      LinearLayout llUpgradeProgress = ViewBindings.findChildViewById(rootView, id);
      if (llUpgradeProgress == null) {
        break missingId;
      }

      id = R.id.new_version_desc;
      TextView newVersionDesc = ViewBindings.findChildViewById(rootView, id);
      if (newVersionDesc == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_version;
      TextView productVersion = ViewBindings.findChildViewById(rootView, id);
      if (productVersion == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last of the nine lookups, so reaching it means the eight before it all succeeded.
      id = R.id.upgrade_progress_list;
      RecyclerView upgradeProgressList = ViewBindings.findChildViewById(rootView, id);
      if (upgradeProgressList == null) {
        break missingId;
      }

      // Only a full set of non-null views gets here. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ActivityOtaMeshBinding((ConstraintLayout) rootView, btnNext, llUpgradeProgress,
          newVersionDesc, productImage, productName, productVersion, scroll, toolbar,
          upgradeProgressList);
    }
    // After a break, id holds the failing lookup's id, whose resource name completes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
