package com.belderix.mxapp.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.R

/**
 * A text button on a fully rounded colour fill; white text unless the layout sets a colour.
 */
class ShapeableButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        if (attrs?.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE)
        }
        if (background == null) {
            setBtnBackgroundColor(ContextCompat.getColor(context, R.color.app_primary))
        }
    }

    /**
     * Replaces the fill with [color], keeping the round ends.
     */
    fun setBtnBackgroundColor(color: Int) {
        background = GradientDrawable().apply {
            cornerRadius = 100 * resources.displayMetrics.density
            setColor(color)
        }
    }

    /** An outline of [color] on no fill, keeping the round ends. */
    fun setBtnStokeColor(color: Int) {
        background = GradientDrawable().apply {
            cornerRadius = 100 * resources.displayMetrics.density
            setStroke((resources.displayMetrics.density + 0.5f).toInt(), color)
        }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
