/*
 * Shows the text set by setToastContent in a dialog whose confirm button only dismisses it.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogToastBinding

/** A message with an OK row. */
class ToastDialog : DialogFragment() {
    private var content: String? = null
    /**
     * The text is read only in onCreateView, so a call after the view exists doesn't change a
     * shown dialog.
     */
    fun setToastContent(content: String) { this.content = content }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogToastBinding.inflate(inflater, container, false)
        // A null content shows empty text.
        binding.content.text = content
        binding.confirm.setOnClickListener { dismiss() }
        return binding.root
    }
}
