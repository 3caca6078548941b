/*
 * Gives typed access to the location form: text inputs for country, province and city, and a save
 * button. Both inflate overloads build the view tree and then hand it to bind. bind finds the four
 * views below the root and either returns a binding holding all of them or throws for the first
 * that is absent.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.base.widget.ShapeableButton;
import com.belderix.mxapp.page.home.R;

/**
 * Binds activity_location: a home's country, province and city, and Save.
 */
public final class ActivityLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCountry;

  @NonNull
  public final EditText etProvince;

  @NonNull
  public final EditText etCity;

  @NonNull
  public final ShapeableButton btnSave;

  private ActivityLocationBinding(@NonNull LinearLayout rootView, @NonNull EditText etCountry,
      @NonNull EditText etProvince, @NonNull EditText etCity, @NonNull ShapeableButton btnSave) {
    this.rootView = rootView;
    this.etCountry = etCountry;
    this.etProvince = etProvince;
    this.etCity = etCity;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply the root's layout parameters
    // without attaching it yet.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    int id;
    // The checks run country, province, city, then save. A layout holding all but et_city throws
    // with et_city's name, since id was set just before that lookup.
    missingId: {
      id = R.id.et_country;
      EditText etCountry = ViewBindings.findChildViewById(rootView, id);
      if (etCountry == null) {
        break missingId;
      }

      id = R.id.et_province;
      EditText etProvince = ViewBindings.findChildViewById(rootView, id);
      if (etProvince == null) {
        break missingId;
      }

      id = R.id.et_city;
      EditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ShapeableButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new ActivityLocationBinding((LinearLayout) rootView, etCountry, etProvince, etCity,
          btnSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the resource name of the view that was not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
