/*
 * Stores the chosen AppCompat night mode under "night.mode" in the default MMKV store and applies
 * it on init; isNightMode answers from the stored mode.
 */
package com.belderix.mxapp.base.utils

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

object NightModeUtil {

    fun changeMode(mode: Int) {

        if (getCurrentMode() == mode) {
            return
        }

        SharedPrefsUtils.get().encode("night.mode", mode)
    }

    fun getCurrentMode(): Int {
        // -1 when unset, which equals AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.
        return SharedPrefsUtils.get().decodeInt("night.mode", -1)
    }

    fun init(mode: Int? = null) {
        // changeMode only saves; a mode takes effect when init runs, and an explicit argument
        // overrides the stored value.
        AppCompatDelegate.setDefaultNightMode(mode?:getCurrentMode())
    }

    fun isNightMode(context: Context): Boolean {
        if (getCurrentMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            return true
        }
        if (getCurrentMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            // Only for follow-system is the current configuration checked.
            return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
        return false
    }


}
