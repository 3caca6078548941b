/*
 * Adjusts the activity window's status bar: a transparent bar with the layout drawn beneath it, a
 * chosen colour, light or dark icons, and the bar's height read from system resources.
 */
package com.belderix.bta.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /** Draws the screen under a transparent status bar. */
    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
        // Assigning replaces any other visibility flags the decor view held.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Dark status-bar icons (true) or light ones; false where the system cannot (before API 23). */
    @JvmStatic
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean): Boolean {
        if (android.os.Build.VERSION.SDK_INT < 23) return false
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Sets or clears only the light-status-bar bit and keeps the other bits; that bit gives
        // dark icons.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
        return true
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource id gives 0, so callers get 0 rather than an exception.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
