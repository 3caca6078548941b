/*
 * Hides or shows the soft keyboard for a view through the input method service.
 */
package com.belderix.mxapp.base.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {
    private fun imm(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun hideKeyboard(view: View) {
        imm(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideInput(view: View) = hideKeyboard(view)

    fun showInput(view: View) {
        // Focus comes first, since the input method shows the keyboard only for the focused view.
        view.requestFocus()
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
