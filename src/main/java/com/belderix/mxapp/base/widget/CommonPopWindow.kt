package com.belderix.mxapp.base.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import com.belderix.mxapp.base.databinding.PopCommonBinding

/**
 * A bottom sheet of text rows: a title, two choices and a cancel row; a row shows once it is set.
 * Each setter returns this; a row's block gets the window (to dismiss it).
 */
class CommonPopWindow(context: Context) : PopupWindow(context) {

    private val binding = PopCommonBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    fun title(text: String): CommonPopWindow = setRow(binding.popTitle, text, null)

    fun textOne(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = setRow(binding.popTextOne, text, block)

    fun textTwo(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = setRow(binding.popTextTwo, text, block)

    fun textCancel(text: String, block: (CommonPopWindow) -> Unit): CommonPopWindow = setRow(binding.popTextCancel, text, block)

    /** Shows the rows at the bottom of [parent]'s window. */
    fun show(parent: View) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun setRow(row: TextView, text: String, block: ((CommonPopWindow) -> Unit)?): CommonPopWindow {
        row.text = text
        row.isVisible = true
        block?.let { onClick -> row.setOnClickListener { onClick(this) } }
        return this
    }
}
