/*
 * Gives typed access to the views of the activity_device_share_account layout so screen code can
 * use them without repeated lookups. The inflate overloads build the view tree from the layout and
 * pass its root to bind. bind looks up each of the ten required children by ID and builds an
 * instance only if all are found; otherwise it throws, naming the first ID that was not found.
 * Every field is final and set once by the private constructor, so an instance can only come from
 * inflate or bind.
 */
package com.belderix.mxapp.page.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.share.R;

public final class ActivityDeviceShareAccountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View accountBg;

    @NonNull
    public final FrameLayout accountType;

    @NonNull
    public final ImageView clearText;

    @NonNull
    public final EditText etAccount;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivEmail;

    @NonNull
    public final ConstraintLayout toolbar;

    @NonNull
    public final TextView tvRight;

    @NonNull
    public final TextView tvSelectedRegion;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that callers go through bind, which has already checked that every argument is
     * non-null.
     */
    private ActivityDeviceShareAccountBinding(@NonNull ConstraintLayout rootView, @NonNull View accountBg,
            @NonNull FrameLayout accountType, @NonNull ImageView clearText, @NonNull EditText etAccount,
            @NonNull ImageView ivBack, @NonNull ImageView ivEmail, @NonNull ConstraintLayout toolbar,
            @NonNull TextView tvRight, @NonNull TextView tvSelectedRegion, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.accountBg = accountBg;
        this.accountType = accountType;
        this.clearText = clearText;
        this.etAccount = etAccount;
        this.ivBack = ivBack;
        this.ivEmail = ivEmail;
        this.toolbar = toolbar;
        this.tvRight = tvRight;
        this.tvSelectedRegion = tvSelectedRegion;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceShareAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with false means the root's layout params are not resolved against
        // any parent, and the view is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceShareAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding the view by hand keeps the returned view as the layout's
        // own root rather than the parent, which bind needs for its cast. When attachToParent is
        // true, parent must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_device_share_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceShareAccountBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the ID that failed, which the
        // error message reports.
        int id;
        // Breaking out of this labelled block skips the constructor and falls through to the throw
        // below.
        missingId: {
            id = R.id.account_bg;
            // Searches the descendants of rootView for the ID and returns null when none has it,
            // which sends control to the error path.
            View accountBg = ViewBindings.findChildViewById(rootView, id);
            if (accountBg == null) {
                break missingId;
            }

            id = R.id.account_type;
            FrameLayout accountType = ViewBindings.findChildViewById(rootView, id);
            if (accountType == null) {
                break missingId;
            }

            id = R.id.clear_text;
            ImageView clearText = ViewBindings.findChildViewById(rootView, id);
            if (clearText == null) {
                break missingId;
            }

            id = R.id.et_account;
            EditText etAccount = ViewBindings.findChildViewById(rootView, id);
            if (etAccount == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_email;
            ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
            if (ivEmail == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            id = R.id.tv_selected_region;
            TextView tvSelectedRegion = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedRegion == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new ActivityDeviceShareAccountBinding((ConstraintLayout) rootView, accountBg, accountType,
                    clearText, etAccount, ivBack, ivEmail, toolbar, tvRight, tvSelectedRegion, tvTitle);
        }
        // Turns the numeric ID into its full resource name, in package:type/entry form, so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Lookups run in a fixed order, so only the first missing view is reported. For example,
        // if both iv_back and tv_title are absent, the message names iv_back.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
