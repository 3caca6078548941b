package com.belderix.mxapp.page.scene.widget;

import androidx.annotation.Nullable;

import com.belderix.mxapp.base.bean.PropertyBean;

/** A row of the action dialog: it shows one property and gives it back with the chosen value, or null when unchosen. */
public interface IDeviceActionView {
  @Nullable
  PropertyBean getProperty();

  void setProperty(PropertyBean bean);

  /** selected: null keeps the choice; disableClick: the row can't be chosen (e.g. a light that is off). */
  void updateValueState(@Nullable Boolean selected, boolean disableClick);

  default void updateValueState(@Nullable Boolean selected) {
    updateValueState(selected, false);
  }

  default void isSetDefaultValue(boolean isSetDefault) {}
}
