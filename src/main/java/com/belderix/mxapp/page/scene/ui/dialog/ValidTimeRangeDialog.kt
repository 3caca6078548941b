/*
 * Splits the "corn" argument into a minute range and an hour range to preset four pickers. Each of
 * four rows then dismisses the dialog and reports a new cron built from the pickers plus that
 * row's day field, together with whether it runs once.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogValidTimeRangeBinding

/**
 * The valid time of an automation (argument "corn": "startMin-endMin startHour-endHour * * days", "isOnce"): start and end
 * hour and minute, then the repeat row gives back the cron and whether it runs once.
 */
class ValidTimeRangeDialog : DialogFragment() {
    private var listener: ((String, Boolean) -> Unit)? = null
    private var sceneType: String? = null
    fun setSceneType(type: String) { sceneType = type }
    fun setCompleteListener(listener: (cron: String, once: Boolean) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogValidTimeRangeBinding.inflate(inflater, container, false)
        // The first field is the minute range and the second the hour range. Each must have a
        // dash, or the indexing below throws. For example, "10-30 8-18 * * 1,2,3,4,5" gives
        // minutes ["10","30"] and hours ["8","18"].
        val cron = (arguments?.getString("corn") ?: "0-59 0-23 * * *").split(" ")
        val (m, h) = cron[0].split("-") to cron[1].split("-")
        binding.startHour.apply { maxValue = 23; value = h[0].toInt() }
        binding.startMinute.apply { maxValue = 59; value = m[0].toInt() }
        binding.endHour.apply { maxValue = 23; value = h[1].toInt() }
        binding.endMinute.apply { maxValue = 59; value = m[1].toInt() }
        // The day field is "*" for every day, "1,2,3,4,5" for workdays and "0,6" for the weekend.
        // Execute-once has null days, which are written as "*" with once reported true.
        listOf(binding.everyDay to "*", binding.workday to "1,2,3,4,5", binding.weekend to "0,6", binding.executeOnce to null).forEach { (row, days) ->
            row.setOnClickListener {
                dismiss()
                val minutes = "${binding.startMinute.value}-${binding.endMinute.value}"
                // For example, 8:10 to 18:30 on the weekend row gives "10-30 8-18 * * 0,6" and
                // false.
                listener?.invoke("$minutes ${binding.startHour.value}-${binding.endHour.value} * * ${days ?: "*"}", days == null)
            }
        }
        return binding.root
    }
}
