/*
 * Shows hour (0–23) and minute (0–59) pickers preset from the arguments. Confirm dismisses the
 * dialog and reports the chosen time, with the "repeat" argument passed through unchanged.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogTimerBinding

/** The time of a timer trigger (arguments "hour", "minute"; "repeat" days go back unchanged). */
class TimerDialog : DialogFragment() {
    private var listener: ((Int, Int, String) -> Unit)? = null
    fun setCompleteListener(listener: (hour: Int, minute: Int, repeat: String) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogTimerBinding.inflate(inflater, container, false)
        // Bundle.getInt gives 0 for a missing key, so a missing hour starts at 0; the elvis covers
        // only missing arguments.
        binding.hour.apply { maxValue = 23; value = arguments?.getInt("hour") ?: 0 }
        binding.minute.apply { maxValue = 59; value = arguments?.getInt("minute") ?: 0 }
        binding.confirm.setOnClickListener {
            dismiss()
            // When no "repeat" string was given, "*" is reported.
            listener?.invoke(binding.hour.value, binding.minute.value, arguments?.getString("repeat") ?: "*")
        }
        return binding.root
    }
}
