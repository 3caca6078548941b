/*
 * Checks each touch before its children see it, and acts only on ACTION_DOWN while an EditText
 * holds focus. Focus is cleared along with hiding the keyboard, so the next touch sees no focused
 * field.
 */
package com.belderix.module_base.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that closes the soft keyboard when a touch starts outside the focused text field.
 */
class AutoKeyboardConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val focused = findFocus()
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && focused is EditText) {
            val at = IntArray(2)
            focused.getLocationOnScreen(at)
            // Both sides use screen coordinates: getLocationOnScreen for the field and rawX/rawY
            // for the touch, so offsets of nested parents don't matter.
            val bounds = Rect(at[0], at[1], at[0] + focused.width, at[1] + focused.height)
            if (!bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                context.getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(focused.windowToken, 0)
                focused.clearFocus()
            }
        }
        // The event is always passed on, so the touched child still gets its tap.
        return super.dispatchTouchEvent(ev)
    }
}
