/*
 * Presents a bottom-anchored dialog with two wheels for minutes and seconds, each offering 00 to
 * 59. On confirm it posts the pair as an "mm:ss" string on the LiveDataBus channel
 * "delay.execute.time". The window is sized first, then both wheels are filled from the same
 * zero-padded list and their listeners are wired. Confirm reads each wheel's current item directly
 * rather than the cached fields. setCurrentState presets the wheels from a count of seconds and
 * defers that work until the fragment is started, when binding already exists.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.getScreenWidth
import com.belderix.mxapp.page.scene.databinding.DialogDelayExecuteBinding
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity

class DelayExecuteDialog : BaseDialogFragment() {
    lateinit var binding: DialogDelayExecuteBinding

    /**
     * Sixty values, 0 through 59, shared by both wheels.
     */
    private val delayData = (0..59)

    /**
     * Set by the wheel listeners and only logged; they start at "00" to match the initial
     * selection of index 0.
     */
    private var minute: String = "00"
    private var second: String = "00"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogDelayExecuteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trimSize()
        initView()
        initEvent()
    }

    private fun trimSize() {
        dialog?.window?.setBackgroundDrawable(null)
        // The dialog is a fixed 306dp tall and 20dp narrower than the screen, anchored to the
        // bottom and raised 10dp off the edge.
        val height = dp2px(306)
        val width = getScreenWidth() - dp2px(20)
        val attr = dialog?.window?.attributes
        attr?.width = width
        attr?.height = height
        attr?.gravity = Gravity.BOTTOM
        attr?.y = dp2px(10)
        dialog?.window?.attributes = attr
        // Back and outside taps are both disabled, so only the cancel and confirm buttons close
        // the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun convertToList(array: IntRange): ArrayList<String> {
        val list = arrayListOf<String>()
        for (value in array) {
            // Pads to two digits: 7 becomes "07", while 42 stays "42".
            list.add(if (value < 10) "0${value}" else "$value")
        }
        return list
    }

    private fun initView() {
        val list = convertToList(delayData)
        // Both wheels get the same list, an offset of 2 and an initial selection of index 0, which
        // is "00".
        binding.minute.setOffset(2)
        binding.minute.setItems(list)
        binding.minute.setSeletion(0)
        binding.second.setOffset(2)
        binding.second.setItems(list)
        binding.second.setSeletion(0)
    }

    private fun initEvent() {
        binding.minute.setOnWheelViewListener { index, item ->
            minute = item
            MXLog.i("DelayExecuteDialog", "minute: $minute, index: $index, item: $item")
        }
        binding.second.setOnWheelViewListener { index, item ->
            second = item
            MXLog.i("DelayExecuteDialog", "second: $second, index: $index, item: $item")
        }
        binding.cancel.setOnClickListener {
            dismiss()
        }
        binding.confirm.setOnClickListener {
            dismiss()
            confirm()
        }
    }

    private fun confirm() {
        // Joins the two selected items, so "01" and "30" give "01:30".
        val delayText = "${binding.minute.seletedItem}:${binding.second.seletedItem}"
        LiveDataBus.with<String>("delay.execute.time").postValue(delayText)
        // When the host is SelectActionActivity, that activity is finished once the value has been
        // posted.
        if (requireActivity() is SelectActionActivity) {
            (requireActivity()).finish()
        }
    }

    /**
     * time is a count of seconds and is split across the two wheels.
     */
    fun setCurrentState(time: Int) {
        lifecycleScope.launchWhenStarted {
            binding.run {
                if (time == 0) {
                    minute.setInitPosition(0)
                    second.setInitPosition(0)
                } else {
                    // The minute wheel stops at 59, so larger values are capped: 150 gives 2 and
                    // 30, while 4000 gives 66 minutes, capped to 59, and 40 seconds.
                    val min = time.div(60).coerceAtMost(59)
                    val sec = time % 60
                    MXLog.i("DelayExecuteDialog", "min: $min, sec: $sec")
                    minute.setInitPosition(min)
                    second.setInitPosition(sec)
                }
            }
        }
    }
}
