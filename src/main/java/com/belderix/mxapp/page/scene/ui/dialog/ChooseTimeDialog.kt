/*
 * Shows up to three number columns, each starting at its argument, and on confirm closes and
 * passes hour, minute and second to the listener. setTimeViewData must run before the view is
 * created, because onCreateView reads its fields only once.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogChooseTimeBinding

/** Hours (when shown), minutes and seconds, e.g. of a delay (arguments "hour", "minute", "second"). */
class ChooseTimeDialog : DialogFragment() {
    private var title: String? = null
    private var showHour = true
    private var showMinute = true
    private var showSecond = true
    private var listener: ((Int, Int, Int) -> Unit)? = null
    fun setTimeViewData(title: String, showHour: Boolean, showMinute: Boolean = true, showSecond: Boolean = true) {
        this.title = title; this.showHour = showHour; this.showMinute = showMinute; this.showSecond = showSecond
    }
    fun setCompleteListener(listener: (hour: Int, minute: Int, second: Int) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogChooseTimeBinding.inflate(inflater, container, false)
        binding.title.text = title
        binding.hourColumn.visibility = if (showHour) View.VISIBLE else View.GONE
        (binding.minute.parent as View).visibility = if (showMinute) View.VISIBLE else View.GONE
        binding.secondColumn.visibility = if (showSecond) View.VISIBLE else View.GONE
        listOf(binding.hour to "hour", binding.minute to "minute", binding.second to "second").forEach { (picker, key) ->
            picker.maxValue = if (key == "hour") 23 else 59
            // A missing bundle or key starts at 0; e.g. "minute" = 5 opens on 5.
            picker.value = arguments?.getInt(key) ?: 0
        }
        // Hidden columns still report their picker's value, e.g. hour 0 when the hour column is
        // off.
        binding.confirm.setOnClickListener { dismiss(); listener?.invoke(binding.hour.value, binding.minute.value, binding.second.value) }
        return binding.root
    }
}
