package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belderix.mxapp.base.utils.dp2px

/**
 * The app's message dialog: a title, a message or a text field, and up to two buttons. Each
 * button's action gets the dialog and the field's text.
 */
class MXDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var contentGravity = Gravity.CENTER
        private var hint: CharSequence? = null
        private var text: CharSequence? = null
        private var editBg: Drawable? = null
        private var hasEdit = false
        private var keyListener: android.text.method.KeyListener? = null
        private var inputType: Int? = null
        private var left: Pair<String?, ((MXDialog, String) -> Unit)?>? = null
        private var right: Pair<String?, ((MXDialog, String) -> Unit)?>? = null
        private var rightBg: Int? = null

        fun title(title: CharSequence?) = apply { this.title = title }
        fun content(content: CharSequence?) = apply { this.content = content }
        fun content(content: CharSequence?, gravity: Int) = apply { this.content = content; contentGravity = gravity }
        fun edittextHint(hint: CharSequence?) = apply { this.hint = hint; hasEdit = true }
        fun edittextText(text: CharSequence?) = apply { this.text = text; hasEdit = true }
        fun edittextBg(bg: Drawable?) = apply { editBg = bg; hasEdit = true }
        fun edittextKeyListener(listener: android.text.method.KeyListener) = apply { keyListener = listener; hasEdit = true }
        fun edittextInputType(type: Int) = apply { inputType = type; hasEdit = true }

        fun leftButton(text: String?, leftAction: ((MXDialog, String) -> Unit)? = null) =
            apply { left = text to leftAction }

        fun rightButton(text: String?, rightAction: ((MXDialog, String) -> Unit)? = null) =
            apply { right = text to rightAction }

        fun rightButton(text: String?, rightAction: ((MXDialog, String) -> Unit)?, rightButtonBg: Int?) =
            apply { right = text to rightAction; rightBg = rightButtonBg }

        /** The same, the background named [reminderColor] and the action last. */
        fun rightButton(text: String?, reminderColor: Int?, rightAction: ((MXDialog, String) -> Unit)?) =
            rightButton(text, rightAction, reminderColor)

        fun create(): MXDialog {
            val dialog = MXDialog(context)
            val pad = dp2px(20)
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
            }
            title?.let { root.addView(TextView(context).apply { text = it; textSize = 18f; gravity = Gravity.CENTER }) }
            content?.let { root.addView(TextView(context).apply { text = it; gravity = contentGravity; setPadding(0, pad / 2, 0, pad / 2) }) }
            val edit = if (hasEdit) EditText(context).apply {
                hint = this@Builder.hint
                setText(this@Builder.text)
                editBg?.let { background = it }
                this@Builder.keyListener?.let { keyListener = it }
                this@Builder.inputType?.let { inputType = it }
                root.addView(this)
            } else null
            val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
            listOfNotNull(left?.let { it to null }, right?.let { it to rightBg }).forEach { (button, bg) ->
                val (label, action) = button
                if (label == null) return@forEach
                buttons.addView(Button(context).apply {
                    text = label
                    bg?.let { setBackgroundResource(it) }
                    setOnClickListener {
                        if (action != null) action(dialog, edit?.text?.toString() ?: "") else dialog.cancel()
                    }
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            root.addView(buttons)
            dialog.setContentView(root)
            return dialog
        }

        fun show(): MXDialog = create().apply { show() }
    }
}
