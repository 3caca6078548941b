/*
 * Answers dark mode by delegating to NightModeUtil.isNightMode.
 */
package com.belderix.mxapp.base.utils

import android.content.Context

object NightModeManager {
    fun isDarkMode(context: Context): Boolean = NightModeUtil.isNightMode(context)
}
