/*
 * Holds typed references to the member detail screen: a top bar, four setting rows for picture,
 * name, account and role, and a remove-member text. Both inflate overloads end in bind. bind walks
 * the layout under the given root in that order and keeps each found view. It either returns a
 * complete binding or throws, naming the first ID it could not find.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.belderix.mxapp.base.widget.SettingItemView;
import com.belderix.mxapp.base.widget.TopBarView;
import com.belderix.mxapp.page.home.R;

/** Holds the views of activity_home_member_detail: one member of a home. */
public final class ActivityHomeMemberDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopBarView toolbar;

  @NonNull
  public final SettingItemView headPic;

  @NonNull
  public final SettingItemView name;

  @NonNull
  public final SettingItemView account;

  @NonNull
  public final SettingItemView role;

  @NonNull
  public final TextView removeMember;

  private ActivityHomeMemberDetailBinding(@NonNull LinearLayout rootView, @NonNull TopBarView toolbar, @NonNull SettingItemView headPic, @NonNull SettingItemView name, @NonNull SettingItemView account, @NonNull SettingItemView role, @NonNull TextView removeMember) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.headPic = headPic;
    this.name = name;
    this.account = account;
    this.role = role;
    this.removeMember = removeMember;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeMemberDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeMemberDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached first lets the binding be built from the layout's own root. When
    // attachToParent is true the root is added to parent afterwards, so parent may be null only
    // when attaching is not asked for.
    View root = inflater.inflate(R.layout.activity_home_member_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeMemberDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block serves as an early exit: any null lookup jumps past the return to the
    // code after the block, with id set to that view's ID. A layout lacking only remove_member
    // therefore finds five views before failing on the sixth.
    missingId: {
      id = R.id.toolbar;
      TopBarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.head_pic;
      SettingItemView headPic = ViewBindings.findChildViewById(rootView, id);
      if (headPic == null) {
        break missingId;
      }

      id = R.id.name;
      SettingItemView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.account;
      SettingItemView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.role;
      SettingItemView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      id = R.id.remove_member;
      TextView removeMember = ViewBindings.findChildViewById(rootView, id);
      if (removeMember == null) {
        break missingId;
      }

      // The cast makes a LinearLayout root a requirement of the layout.
      return new ActivityHomeMemberDetailBinding((LinearLayout) rootView, toolbar, headPic, name, account, role, removeMember);
    }
    // The exception carries the resource name of the missing view rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
