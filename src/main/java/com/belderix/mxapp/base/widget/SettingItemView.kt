package com.belderix.mxapp.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import coil.load
import com.belderix.mxapp.base.R

/**
 * A settings row: its title (from code, or android:title in the layout), its [content] text at the
 * end, then an arrow while the row is clickable.
 */
class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val contentView = TextView(context).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setTextColor(ContextCompat.getColor(context, R.color.widget_hint))
    }
    private val arrowView = TextView(context).apply {
        setText(R.string.widget_arrow)
        setTextColor(ContextCompat.getColor(context, R.color.widget_hint))
        setPadding((8 * resources.displayMetrics.density).toInt(), 0, 0, 0)
    }

    private val titleView = TextView(context)
    private val iconView = ImageView(context).apply { isVisible = false }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView)
        addView(iconView)
        addView(contentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(arrowView)
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title)).run {
            titleView.text = getText(0)
            recycle()
        }
    }

    var content: String
        get() = contentView.text.toString()
        set(value) {
            contentView.text = value
        }

    /**
     * TYPE_UN_CLICKABLE hides the arrow and disables the row, so its click listener does not run.
     */
    var type: SettingItemViewType = SettingItemViewType.TYPE_CLICKABLE
        set(value) {
            field = value
            arrowView.isVisible = value == SettingItemViewType.TYPE_CLICKABLE
            isEnabled = value == SettingItemViewType.TYPE_CLICKABLE
        }

    fun setTitle(title: String?) { titleView.text = title }

    fun setImagePadding(padding: Int) = iconView.setPadding(padding, padding, padding, padding)

    /** An icon before the content, from a drawable or an image url. */
    fun setImageIcon(res: Int) = iconView.run { isVisible = true; load(res) }
    fun setImageIcon(url: String?) = iconView.run { isVisible = true; load(url) }

    /** Same as setting [content]; the JVM name keeps it apart from the property setter. */
    @JvmName("showContent")
    fun setContent(content: String) {
        this.content = content
    }

    /** Same as setting [type]. */
    @JvmName("applyType")
    fun setType(type: SettingItemViewType) {
        this.type = type
    }
}
