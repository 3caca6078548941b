package com.belderix.module_base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belderix.module_base.R

/**
 * The placeholder for an empty list: a tinted icon above a line of text.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context).apply { setImageResource(android.R.drawable.ic_dialog_info) }
    private val text = TextView(context).apply {
        setText(R.string.widget_empty_content)
        setTextColor(ContextCompat.getColor(context, R.color.widget_hint))
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(text)
    }

    /** The icon's tint. */
    var iconColor: Int = Color.GRAY
        set(value) {
            field = value
            icon.setColorFilter(value)
        }

    init {
        icon.setColorFilter(iconColor)
    }

    /** Same as setting [iconColor]; the JVM name keeps it apart from the property setter. */
    @JvmName("tintIcon")
    fun setIconColor(color: Int) {
        iconColor = color
    }

    /** Replaces the text under the icon. */
    fun content(text: String) {
        this.text.text = text
    }
}
