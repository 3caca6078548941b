/*
 * Shows or hides the soft keyboard for a view through the activity's InputMethodManager; showing
 * first moves focus to the view, since the keyboard serves the focused view.
 */
package com.belderix.bta.aep.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    @JvmStatic
    fun showInput(view: View, activity: Activity) {
        view.requestFocus()
        imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideInput(activity: Activity, view: View) {
        imm(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun imm(c: Context) = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
