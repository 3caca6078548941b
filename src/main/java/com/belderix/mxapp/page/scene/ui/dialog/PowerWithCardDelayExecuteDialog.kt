package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogPowerWithCardDelayExecuteBinding

/** The delay in seconds (0: at once) before a device event, such as a card taken out, runs its scene. */
class PowerWithCardDelayExecuteDialog : DialogFragment() {
    private var listener: ((Int) -> Unit)? = null
    fun setCompleteListener(listener: (seconds: Int) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogPowerWithCardDelayExecuteBinding.inflate(inflater, container, false)
        binding.seconds.maxValue = 59
        binding.confirm.setOnClickListener { dismiss(); listener?.invoke(binding.seconds.value) }
        return binding.root
    }
}
