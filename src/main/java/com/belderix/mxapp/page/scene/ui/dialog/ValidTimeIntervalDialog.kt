/*
 * Lets the user pick a daily time window and a weekday repeat pattern, then returns them as a
 * space-separated cron-like string. initData restores an earlier string from the arguments into
 * the start and end times, the all-day switch and the repeat radio group. Time picks arrive
 * through a fragment result listener and weekday picks through the adapter callback, and all of
 * them write into the shared hour, minute and selectWeeks fields. On confirm, those fields are
 * joined and posted under REQUEST_KEY. initView runs before initData so the radio-group listener
 * already exists when initData checks a button.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.ChooseWeekAdapter
import com.belderix.mxapp.page.scene.databinding.DialogValidTimeIntervalBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil

/**
 * 有效时间段设置弹窗
 */
class ValidTimeIntervalDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, and every other method reads it, so none of them may run before
     * onCreateView.
     */
    private lateinit var binding: DialogValidTimeIntervalBinding

    /**
     * The defaults 0:00 to 23:59 are the same span the all-day switch forces, so a dialog the user
     * never touches saves the whole day.
     */
    private var startHour = 0

    private var startMinute = 0

    private var endHour = 23

    private var endMinute = 59

    /**
     * Weekday numbers in use are 0 and 6 for the weekend and 1 to 5 for workdays. They are written
     * by the adapter callback, the radio-group listener and initData, and read on confirm.
     */
    val selectWeeks = mutableListOf<Int>()

    /**
     * 是否允许切换全天生效
     */
    private var isvalidTimeEnable = false
    /**
     * Lazy because requireContext needs an attached fragment; it is first touched in initView. The
     * callback adds or removes the tapped week number.
     */
    private val adapter by lazy {
        val weeks = requireContext().resources.getStringArray(R.array.scene_week)
        ChooseWeekAdapter(weeks) { week, isSelected ->
            if (isSelected) selectWeeks.add(week) else selectWeeks.remove(week)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must come before the view is set as the dialog's content, which is why it sits here
        // rather than in onViewCreated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogValidTimeIntervalBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     *  View 初始化完成
     * @param view 最外层View
     * @param savedInstanceState 数据存储
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initDialog()
        initView()
        initData()
    }

    private fun initDialog() {
        dialog?.apply {
            setCanceledOnTouchOutside(false)

            // The attributes are edited in place and then reassigned, because the window applies
            // layout changes only when they are set again.
            dialog?.window?.attributes?.apply {
                gravity = 80
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = dp2px(480)
                dialog?.window?.attributes = this
            }
            // The window is transparent so the rounded top corners drawn on the root below stay
            // visible.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        binding.root.background = generateShape(
            ContextCompat.getColor(requireContext(), R.color.global_background_color),
            ShapeRadius(20, 20, 0, 0)
        )
    }

    private fun initView() {

        // Time pickers report back through the shared parent fragment manager. Type 7 matches the
        // picker opened for the start time and 8 the one for the end time; any other type is
        // ignored.
        parentFragmentManager.setFragmentResultListener(
            "validTimeIntervalTimeDialog",
            this
        ) { _, result ->
            val hour = result.getInt("hour")
            val minute = result.getInt("minute")
            when (result.getInt("type")) {
                7 -> {
                    startHour = hour
                    startMinute = minute
                    binding.tvStartTime.text = SceneUtil.formatTime(startHour, startMinute)

                }
                8 -> {
                    endHour = hour
                    endMinute = minute
                    binding.tvEndTime.text = SceneUtil.formatTime(endHour,endMinute)
                }
            }

        }

        /**
         * 全天生效
         */
        binding.switchAction.setOnCheckChangeListener { isChecked, _ ->
            allDaySwitch(isChecked)
        }

        /**
         * 开始时间选择
         */
        binding.startTime.setOnClickListener {
            val dialog = ChooseTimeDialog(7)
            dialog.show(parentFragmentManager, "ChooseStartTimeDialog")
        }
        /**
         * 结束时间选择
         */
        binding.endTime.setOnClickListener {
            val dialog = ChooseTimeDialog(8)
            dialog.show(parentFragmentManager, "ChooseEndTimeDialog")
        }
        /**
         * 重复周期选择
         */
        binding.rgRepetitionMode.setOnCheckedChangeListener { _, checkedId ->
            binding.rvCustomWeek.visibility =
                if (checkedId == R.id.repeat_custom) View.VISIBLE else View.GONE
            // Cleared on every change so days from the previous mode never mix in. Workday fills 1
            // to 5 and weekend fills 0 and 6. Custom stays empty until the adapter adds days, and
            // the other modes leave it empty.
            selectWeeks.clear()

            when (checkedId) {
                R.id.repeat_workday -> {
                    for (i in 0 until 5) {
                        selectWeeks.add(i + 1)
                    }
                }
                R.id.repeat_weekend -> {
                    selectWeeks.add(0)
                    selectWeeks.add(6)
                }
            }

        }

        /**
         * 自定义周重复选择
         */
        binding.rvCustomWeek.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(RVLinearItemDecorationSpace(dp2px(16), 0))
            adapter = this@ValidTimeIntervalDialog.adapter
        }

        /**
         * 关闭弹窗
         */
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        /**
         * 保存有效时间
         */
        binding.btnConfirm.setOnClickListener {
            // Example: 8:30 to 18:15 with no days or all seven days gives "30-15 8-18 * * *". Days
            // 1 and 3 give "30-15 8-18 * * ,1,3", because fold puts a comma before each day.
            var cronWeek = "* * *"
            val intervalHour = "$startMinute-$endMinute $startHour-$endHour"

            // Zero or seven days both mean every day. If custom mode is left in that state, the
            // everyday button is checked instead before the once flag is read.
            if (selectWeeks.size != 0 && selectWeeks.size != 7) {
                cronWeek = selectWeeks.fold("* * ") { acc, week ->
                    "$acc,$week"
                }
            }else if (binding.rgRepetitionMode.checkedRadioButtonId == R.id.repeat_custom) {
                binding.repeatEveryday.isChecked = true
            }

            val corn = "$intervalHour $cronWeek"
            val bundle = Bundle().also {
                /**
                 * once: 是否只生效一次
                 */
                it.putBoolean("once", binding.rgRepetitionMode.checkedRadioButtonId == R.id.repeat_once)
                it.putString("cron", corn)
            }
            // Posted on this fragment's result channel under REQUEST_KEY, before the dialog is
            // dismissed.
            setFragmentResult(REQUEST_KEY, bundle)
            dismiss()
        }
    }

    /**
     * The switch and its label are enabled only when the caller passed validTime true, so without
     * arguments they stay disabled. Checking forces 0:00 to 23:59 and greys out both pickers.
     * Unchecking enables them again but keeps the times that were last set.
     */
    private fun allDaySwitch(isChecked: Boolean) {
        binding.allDay.isEnabled = isvalidTimeEnable
        binding.switchAction.isEnabled = isvalidTimeEnable
        binding.allDay.alpha = if (isvalidTimeEnable) 1.0f else 0.6f

        if(isChecked){
            binding.startTime.isEnabled = false
            binding.startTime.alpha = 0.6f
            startHour = 0
            startMinute = 0
            binding.endTime.isEnabled = false
            binding.endTime.alpha = 0.6f
            endHour = 23
            endMinute = 59
        }else{
            binding.startTime.isEnabled = true
            binding.startTime.alpha = 1.0f
            binding.endTime.isEnabled = true
            binding.endTime.alpha = 1.0f
        }
        // Both labels are refreshed in either branch so they show the fields' current values.
        binding.tvStartTime.text = SceneUtil.formatTime(startHour, startMinute)
        binding.tvEndTime.text = SceneUtil.formatTime(endHour, endMinute)
    }

    /**
     * 初始化时间
     */
    private fun initData() {
        // No arguments, or notnull false, both mean a fresh setup: only the all-day switch is
        // turned on.
        if(arguments == null){
            binding.switchAction.isChecked = true
        }else {
            isvalidTimeEnable =  requireArguments().getBoolean("validTime")

            /**
             * 判断arguments是否传入
             */
            if(!requireArguments().getBoolean("notnull"))
                binding.switchAction.isChecked = true
            else{
                // check(-1) clears the group, and through the initView listener it also empties
                // selectWeeks before the stored string is applied.
                binding.rgRepetitionMode.check(-1)
                val corn = requireArguments().getString("corn","")

                if(corn.isNullOrEmpty()){
                    return
                }

                val split = corn.split(" ")

                if(split.isEmpty()){
                    return
                }

                // Expects the layout the confirm button writes: the minute range first, then the
                // hour range. For example, "30-15 8-18 * * *" restores 8:30 to 18:15.
                val minutes = split[0].split("-")

                val hours = split[1].split("-")

                this.startHour = hours[0].toInt()
                this.startMinute = minutes[0].toInt()
                this.endHour = hours[1].toInt()
                this.endMinute = minutes[1].toInt()
                /**
                 * 等于零点零分 且 23点59分  全天生效
                 *
                 */

                if(SceneUtil.formatTime(startHour,startMinute) == "00:00" &&  SceneUtil.formatTime(endHour,endMinute) == "23:59"){
                    // The times are compared as formatted text against 00:00 and 23:59. A narrower
                    // span shows the switch off only when toggling is allowed; otherwise the
                    // switch is turned on.
                    binding.switchAction.isChecked = true
                }else if(isvalidTimeEnable){
                    binding.switchAction.isChecked = false
                }else{
                    binding.switchAction.isChecked = true
                }

                // isOnce takes priority over the string. Otherwise a trailing * means every day.
                if(requireArguments().getBoolean("isOnce")){
                    binding.rgRepetitionMode.check(R.id.repeat_once)
                    binding.repeatOnce.isChecked = true
                }else if(corn.last() == '*'){
                    binding.rgRepetitionMode.check(R.id.repeat_everyday)
                    binding.repeatEveryday.isChecked = true
                }else {
                    // The last token with its commas removed: ",1,2,3,4,5" gives "12345" (workday)
                    // and ",0,6" gives "06" (weekend). Any other digits select custom, and each
                    // character becomes one week number.
                    val weeks = split.last().replace(",","")
                    when(weeks){
                        "12345" -> {
                            binding.rgRepetitionMode.check(R.id.repeat_workday)
                            return
                        }
                        "06" -> {
                            binding.rgRepetitionMode.check(R.id.repeat_weekend)
                        }
                        else -> {
                            binding.rgRepetitionMode.check(R.id.repeat_custom)
                            selectWeeks.clear()
                            weeks.forEach {  str ->
                                selectWeeks.add(Character.getNumericValue(str))
                            }
                            // Pushes the restored days into the adapter so the custom row shows
                            // them as selected.
                            adapter.setSelectedData(selectWeeks)
                        }
                    }
                }

            }
        }
    }

    companion object {
        /**
         * The key the caller listens on. The bundle carries once as a Boolean and cron as a
         * String.
         */
        const val REQUEST_KEY = "ValidTimeIntervalDialog"
    }

}
