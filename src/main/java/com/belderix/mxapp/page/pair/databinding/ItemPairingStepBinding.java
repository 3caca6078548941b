/*
 * Wraps a list row whose whole layout is a single TextView, inflated from item_pairing_step. Both
 * inflate overloads end in bind, which stores the view that getRoot later returns.
 */
package com.belderix.mxapp.page.pair.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belderix.page_pair.R;

/**
 * ViewBinding for {@code item_pairing_step.xml}.
 *
 * <p>The bound view is the root {@link TextView} itself.</p>
 */
public final class ItemPairingStepBinding implements ViewBinding {

    private final TextView rootView;

    private ItemPairingStepBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPairingStepBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPairingStepBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent lets its layout params apply, while false stops inflation from attaching
        // the view; it is added below only when asked.
        View view = inflater.inflate(R.layout.item_pairing_step, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemPairingStepBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a TextView.
        return new ItemPairingStepBinding((TextView) rootView);
    }
}
