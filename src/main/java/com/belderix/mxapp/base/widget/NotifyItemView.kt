/*
 * Builds its children in code in a fixed order (label, describing text, dot, arrow), so no layout
 * file is needed; the setters afterwards change only text or visibility.
 */
package com.belderix.mxapp.base.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.belderix.mxapp.base.R

/**
 * A detail row: its label (layout attribute notifyLabel) at the start, a describing text at the end,
 * an optional red dot, then an arrow.
 */
class NotifyItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Pixels per dp, used to size the 8 dp dot, its margin and the arrow's padding; for example,
     * density 3 gives 24 px.
     */
    private val density = resources.displayMetrics.density
    private val labelView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.widget_text))
    }
    private val describeView = TextView(context).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setTextColor(ContextCompat.getColor(context, R.color.widget_hint))
    }
    private val redPoint = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.widget_red_point))
        }
        // Hidden until setShowRedPoint(true) is called.
        isVisible = false
    }
    private val endIcon = TextView(context).apply {
        setText(R.string.widget_arrow)
        setTextColor(ContextCompat.getColor(context, R.color.widget_hint))
        setPadding((8 * density).toInt(), 0, 0, 0)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Reads notifyLabel once at construction and recycles the typed array right after; an
        // absent attribute leaves the label empty.
        context.obtainStyledAttributes(attrs, R.styleable.NotifyItemView).apply {
            labelView.text = getString(R.styleable.NotifyItemView_notifyLabel)
            recycle()
        }
        addView(labelView)
        // Zero width with weight 1 makes the describing text fill the space between the label and
        // the dot, which keeps the dot and arrow at the end.
        addView(describeView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val dot = (8 * density).toInt()
        addView(redPoint, LayoutParams(dot, dot).apply { marginStart = dot })
        addView(endIcon)
    }

    /** Returns this, so setEndIconGone can follow. */
    fun setDescribeText(text: String): NotifyItemView {
        describeView.text = text
        return this
    }

    fun getDescribeText(): String = describeView.text.toString()

    /**
     * Hides the arrow for good, since no setter shows it again.
     */
    fun setEndIconGone() {
        endIcon.isVisible = false
    }

    fun setShowRedPoint(show: Boolean) {
        // isVisible false means gone, not invisible, so the dot's width and margin no longer take
        // space.
        redPoint.isVisible = show
    }
}
