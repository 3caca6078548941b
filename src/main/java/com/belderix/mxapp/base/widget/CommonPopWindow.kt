package com.belderix.mxapp.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.R

/**
 * A bottom sheet of text rows: a title, two choices and a cancel row, stacked in the order set.
 * Each setter returns this; a row's block gets the window (to dismiss it).
 */
class CommonPopWindow(private val context: Context) : PopupWindow(context) {

    private val rows = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.widget_surface))
    }

    init {
        contentView = rows
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    fun title(text: String): CommonPopWindow = addRow(text, R.color.widget_hint, null)

    fun textOne(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = addRow(text, R.color.widget_text, block)

    fun textTwo(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = addRow(text, R.color.widget_text, block)

    fun textCancel(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = addRow(text, R.color.widget_text, block)

    /** Shows the rows at the bottom of [parent]'s window. */
    fun show(parent: View) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun addRow(text: String, colorRes: Int, block: ((CommonPopWindow) -> Unit)?): CommonPopWindow {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        rows.addView(TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, colorRes))
            setPadding(padding, padding, padding, padding)
            block?.let { onClick -> setOnClickListener { onClick(this@CommonPopWindow) } }
        })
        return this
    }
}
