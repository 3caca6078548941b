/*
 * Edits a notification text prefilled from the "message" argument, then on confirm closes and
 * hands the text to the listener.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogCreateNotificationBinding

/** The text of a notification action (argument "message": the text to edit). */
class CreateNotificationDialog : DialogFragment() {
    private var listener: ((String) -> Unit)? = null
    fun setCompleteListener(listener: (String) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogCreateNotificationBinding.inflate(inflater, container, false)
        binding.message.setText(arguments?.getString("message"))
        binding.confirm.setOnClickListener {
            dismiss()
            // Blank or whitespace-only text just closes without calling the listener; other text
            // is passed exactly as typed, untrimmed.
            binding.message.text.toString().takeIf { it.isNotBlank() }?.let { listener?.invoke(it) }
        }
        return binding.root
    }
}
