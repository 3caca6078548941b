/*
 * Message dialogs are built only through the nested Builder, since the constructor is private. The
 * Builder stores settings. create inflates the layout, hides each of title, message, field and
 * buttons that was not set, and binds both buttons in one loop. A button without an action cancels
 * the dialog. A button with an action passes the dialog and the field's current text to it, and
 * the action must close the dialog itself.
 */
package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.belderix.mxapp.base.databinding.DialogMxBinding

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
        /**
         * Set to true by any edittext setter, even one passed null.
         */
        private var hasEdit = false
        private var keyListener: android.text.method.KeyListener? = null
        private var inputType: Int? = null
        /**
         * Null means no button, and a pair with a null label also hides the button.
         */
        private var left: Pair<String?, ((MXDialog, String) -> Unit)?>? = null
        private var right: Pair<String?, ((MXDialog, String) -> Unit)?>? = null
        private var rightBg: Int? = null

        fun title(title: CharSequence?) = apply { this.title = title }
        fun content(content: CharSequence?) = apply { this.content = content }
        /**
         * The gravity applies only to the message, which is centred by default.
         */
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

        /**
         * rightButtonBg is a drawable resource id later passed to setBackgroundResource.
         */
        fun rightButton(text: String?, rightAction: ((MXDialog, String) -> Unit)?, rightButtonBg: Int?) =
            apply { right = text to rightAction; rightBg = rightButtonBg }

        /** The same, the background named [reminderColor] and the action last. */
        fun rightButton(text: String?, reminderColor: Int?, rightAction: ((MXDialog, String) -> Unit)?) =
            rightButton(text, rightAction, reminderColor)

        fun create(): MXDialog {
            val dialog = MXDialog(context)
            val binding = DialogMxBinding.inflate(LayoutInflater.from(context))
            binding.dialogTitle.text = title
            binding.dialogTitle.isVisible = title != null
            binding.dialogContent.text = content
            binding.dialogContent.gravity = contentGravity
            binding.dialogContent.isVisible = content != null
            // edit is null without hasEdit, so the actions then receive an empty string.
            val edit = binding.dialogEdit.takeIf { hasEdit }?.apply {
                hint = this@Builder.hint
                setText(this@Builder.text)
                // Only a value that was set replaces the layout's own background, key listener or
                // input type.
                editBg?.let { background = it }
                this@Builder.keyListener?.let { keyListener = it }
                this@Builder.inputType?.let { inputType = it }
            }
            binding.dialogEdit.isVisible = hasEdit
            // Each entry is a button view, its label/action pair and its background; the left
            // button never gets a custom background.
            listOf(Triple(binding.dialogLeft, left, null), Triple(binding.dialogRight, right, rightBg)).forEach { (view, button, bg) ->
                val (label, action) = button ?: (null to null)
                view.isVisible = label != null
                if (label == null) return@forEach
                view.text = label
                bg?.let { view.setBackgroundResource(it) }
                view.setOnClickListener {
                    // For example, rightButton("OK") without an action just cancels, while
                    // rightButton("OK") { d, s -> } leaves closing to the action.
                    if (action != null) action(dialog, edit?.text?.toString() ?: "") else dialog.cancel()
                }
            }
            dialog.setContentView(binding.root)
            return dialog
        }

        /**
         * Creates the dialog, shows it and returns the shown instance.
         */
        fun show(): MXDialog = create().apply { show() }
    }
}
