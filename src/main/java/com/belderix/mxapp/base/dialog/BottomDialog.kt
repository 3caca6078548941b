package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.belderix.mxapp.base.utils.dp2px

/** A dialog at the bottom of the screen: a title and a column of choices, each calling back with the dialog and its index. */
class BottomDialog(private val context: Context) {
    private var title: CharSequence? = null
    private val items = mutableListOf<Pair<CharSequence, (Dialog, Int) -> Unit>>()

    fun title(title: CharSequence?) = apply { this.title = title }
    fun addItem(text: CharSequence, action: (Dialog, Int) -> Unit) = apply { items += text to action }

    fun create(): Dialog {
        val dialog = Dialog(context)
        val pad = dp2px(16)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        title?.let { column.addView(TextView(context).apply { text = it; gravity = Gravity.CENTER; setPadding(pad, pad, pad, pad) }) }
        items.forEachIndexed { index, (text, action) ->
            column.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                setOnClickListener { action(dialog, index) }
            })
        }
        dialog.setContentView(column)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }
}
