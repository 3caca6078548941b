/*
 * Builds an AlertDialog through a Builder that wraps one dialog instance. Each setter changes that
 * instance, and create() returns the same instance with an optional negative-button colour
 * applied.
 */
package com.belderix.bta.utils

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import com.belderix.bta.page.device.databinding.DialogMxAlertInputBinding

/** A message dialog, or with type 1 an input dialog, with up to two buttons. */
class MxAlertDialog private constructor(context: Context) : AlertDialog(context) {
    /**
     * Inflated for every dialog, but added to the dialog only by setType(1); getInputText reads it
     * even when it was never shown.
     */
    val inputEt: EditText = DialogMxAlertInputBinding.inflate(LayoutInflater.from(context)).root

    fun getInputText(): String = inputEt.text.toString()

    fun interface OnClickListener {
        fun onClick(dialog: MxAlertDialog)
    }

    class Builder(context: Context) {
        private val dialog = MxAlertDialog(context)
        private var negativeColor: Int? = null

        fun setTitle(title: String) = apply { dialog.setTitle(title) }
        fun setMessage(message: String) = apply { dialog.setMessage(message) }
        fun setInput(text: String) = apply { dialog.inputEt.setText(text) }
        /**
         * Any type other than 1 leaves a plain message dialog.
         */
        fun setType(type: Int) = apply { if (type == 1) dialog.setView(dialog.inputEt) }
        /**
         * The listener receives the dialog itself, so it can read getInputText.
         */
        fun setPositiveButton(text: String, l: OnClickListener) = apply { dialog.setButton(BUTTON_POSITIVE, text) { _, _ -> l.onClick(dialog) } }
        fun setNegativeButton(text: String, l: OnClickListener) = apply { dialog.setButton(BUTTON_NEGATIVE, text) { _, _ -> l.onClick(dialog) } }
        fun setNegativeButtonTextColor(color: Int) = apply { negativeColor = color }
        fun create(): MxAlertDialog = dialog.apply {
            // The colour is set in a show listener because getButton gives the button only once
            // the dialog is shown; this replaces any show listener set earlier.
            negativeColor?.let { c -> setOnShowListener { getButton(BUTTON_NEGATIVE)?.setTextColor(c) } }
        }
    }
}
