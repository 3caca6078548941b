/*
 * Wraps the view tree of R.layout.popwindow_add, whose root is a FrameLayout, and exposes its six
 * required child views as typed final fields. The two inflate overloads both inflate the layout
 * and then pass the root to bind. bind checks each child by ID in a fixed order and builds an
 * instance only when all six are found. Otherwise it throws, naming the first missing ID.
 */
package com.belderix.mxapp.page.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belderix.mxapp.page.home.R;

public final class PopwindowAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only LinearLayout among the children. The other entries are TextViews and a plain View.
   */
  @NonNull
  public final LinearLayout addDevice;

  @NonNull
  public final TextView addGroup;

  /**
   * Typed only as View, so bind accepts any view class at this ID.
   */
  @NonNull
  public final View addRedPointer;

  @NonNull
  public final TextView addScene;

  @NonNull
  public final TextView addThirdDevice;

  @NonNull
  public final TextView scan;

  private PopwindowAddBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout addDevice,
      @NonNull TextView addGroup, @NonNull View addRedPointer, @NonNull TextView addScene,
      @NonNull TextView addThirdDevice, @NonNull TextView scan) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.addGroup = addGroup;
    this.addRedPointer = addRedPointer;
    this.addScene = addScene;
    this.addThirdDevice = addThirdDevice;
    this.scan = scan;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards only when asked. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.popwindow_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowAddBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // Lookups run from add_device first to scan last, and id keeps the latest ID, so a break
    // reports the earliest missing view in that order.
    missingId: {
      id = R.id.add_device;
      LinearLayout addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.add_group;
      TextView addGroup = ViewBindings.findChildViewById(rootView, id);
      if (addGroup == null) {
        break missingId;
      }

      id = R.id.add_red_pointer;
      View addRedPointer = ViewBindings.findChildViewById(rootView, id);
      if (addRedPointer == null) {
        break missingId;
      }

      id = R.id.add_scene;
      TextView addScene = ViewBindings.findChildViewById(rootView, id);
      if (addScene == null) {
        break missingId;
      }

      id = R.id.add_third_device;
      TextView addThirdDevice = ViewBindings.findChildViewById(rootView, id);
      if (addThirdDevice == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a FrameLayout. This
      // happens only after all six lookups pass.
      return new PopwindowAddBinding((FrameLayout) rootView, addDevice, addGroup, addRedPointer,
          addScene, addThirdDevice, scan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
