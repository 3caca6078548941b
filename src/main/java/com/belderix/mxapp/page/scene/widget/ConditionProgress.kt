/*
 * A ConstraintLayout widget for picking a numeric threshold and a comparison operator ("<", "=="
 * or ">") for a condition. setConfig must be called first: it sets the operator, parses the step
 * and maps the min..max range onto seek bar positions. Moving the seek bar, or pressing minus or
 * plus, changes progress; the change listener turns progress back into a value and stores it in
 * currentState. getCurrentState and getLogic return the chosen value and operator.
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionProgressBinding
import com.belderix.mxapp.scene.util.formatFloat
import java.math.BigDecimal
import kotlin.math.roundToInt

class ConditionProgress : ConstraintLayout {

    private var hasInit: Boolean = false
    private var logic: String? = null
    private var type: String = "int"
    private var maxValue = 0
    private var minValue = 0
    private var currentState: Float = 1F
    private var step: Int = 1
    private var realStepFloat = 1F
    /**
     * Progress index of minValue; for example, min -10 with step 0.5 gives offset -20, so progress
     * 0 stands for -10.
     */
    private var offset = 0 //value 转 sb.progress 偏移值
    private lateinit var binding: LayoutActionProgressBinding

    /**
     * Backgrounds for an unselected and a selected operator button, applied by switchLogic.
     */
    private var normalDrawable = generateShape(context.getColor(R.color.transparent), corners = 100)
    private var checkedDrawable = generateShape(ContextCompat.getColor(context, AppConfigManager.appColorRes), corners = 100)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = LayoutActionProgressBinding.inflate(LayoutInflater.from(context), this, true)
        initEvent()
    }

    private fun initEvent() {
        binding.minus.setOnClickListener {
            // Turns currentState back into a progress index; 0 means the bar is already at its
            // minimum. Setting progress fires the change listener, which updates currentState.
            val value = (currentState / realStepFloat).roundToInt() - offset
            if (value == 0) {
                return@setOnClickListener
            }

            binding.progressbar.progress = value - 1
        }
        binding.plus.apply {
            setOnClickListener {
                val value = (currentState / realStepFloat).roundToInt() - offset
                // Stops at the bar's max so plus cannot step beyond maxValue.
                if (value == binding.progressbar.max) {
                    return@setOnClickListener
                }
                binding.progressbar.progress = value + 1
            }
        }
        binding.lessThan.setOnClickListener {
            switchLogic("<")
        }

        binding.equal.setOnClickListener {
            switchLogic("==")
        }

        binding.greaterThan.setOnClickListener {
            switchLogic(">")
        }

        binding.progressbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // With step 0.5 and offset -20, progress 4 gives 2 + (-10) = -8.
                val value = progress * realStepFloat + offset * realStepFloat //若存在负数，计算对progress进行偏移
                formatCurrentState(value)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * Returns the Float currentState typed as Any.
     */
    fun getCurrentState(): Any { // 返回当前信号值
        return currentState
    }

    fun setConfig(type: String, min: String, max: String, step: String, unit: String?, logic: String?, value: Any?) {
        this.type = type
        this.logic = logic
        // A null or empty operator defaults to "==".
        if (TextUtils.isEmpty(logic)) {
            switchLogic("==")
        } else {
            switchLogic(logic!!)
        }
        // Must run before the range math below, because offset and sbMax divide by realStepFloat.
        setStep(step)

        minValue = min.toInt()
        maxValue = max.toInt()
        offset = (minValue / realStepFloat).roundToInt()
        // With min -10, max 10 and step 0.5: offset is -20 and sbMax is 40.
        val sbMax = ((maxValue - minValue) / realStepFloat).roundToInt()
        binding.progressbar.max = sbMax
        binding.progressbar.progress = if (value == null) {
            // With no value, the bar starts at the midpoint; here 40 / 2 = 20, which is the value
            // 0.
            sbMax / 2
        } else {
            (formatFloat(value) / realStepFloat).roundToInt() - offset //若value存在负数，计算对progress进行偏移
        }
        // Sets currentState directly, because assigning an unchanged progress fires no change
        // callback.
        formatCurrentState((binding.progressbar.progress + offset) * realStepFloat)

        // The literal string "null" is treated the same as a missing unit.
        if (unit.isNullOrEmpty() || unit == "null") {
            binding.tvMin.text = minValue.toString()
            binding.tvMax.text = maxValue.toString()
        } else {
            binding.unit.text = unit
            binding.tvMin.text = "${minValue} ${unit}"
            binding.tvMax.text = "${maxValue} ${unit}"
        }
        hasInit = true
    }

    private fun switchLogic(logic: String) {
        this.logic = logic

        // Only the button matching the operator is highlighted; an unknown string leaves all three
        // unselected.
        binding.lessThan.background = if (logic == "<") checkedDrawable else normalDrawable
        binding.equal.background = if (logic == "==") checkedDrawable else normalDrawable
        binding.greaterThan.background = if (logic == ">") checkedDrawable else normalDrawable

        binding.lessThan.setTextColor(if (logic == "<") Color.WHITE else context.getColor(R.color.global_primary_text_color))
        binding.equal.setTextColor(if (logic == "==") Color.WHITE else context.getColor(R.color.global_primary_text_color))
        binding.greaterThan.setTextColor(if (logic == ">") Color.WHITE else context.getColor(R.color.global_primary_text_color))
    }

    fun getLogic(): String? {
        return logic
    }

    /**
     * Derives the integer seek bar step from the step string.
     */
    private fun setStep(step: String) {
        // Only realStepFloat is used in progress conversions; the integer step below is derived
        // from the same string.
        realStepFloat = step.toFloat()
        if (step.contains(".")) {
            val splits = step.split(".")
            if (splits[0].toInt() > 0) {
                this.step = splits[0].toInt()
            } else {
                if (splits[1].toInt() > 0) {
                    // For "0.5" this gives 5 * (3 - 2) = 5; "1.5" takes the integer part 1, and
                    // "0.0" leaves step unchanged.
                    this.step = splits[1].toInt() * (step.length - 2)
                }
            }
        } else {
            this.step = step.toInt()
        }
    }

    private fun formatCurrentState(currentState: Float) {
        // For "int", the value is truncated toward zero, so 2.7 becomes 2.
        if (type == "int") {
            this.currentState = currentState.toInt().toFloat()
            binding.tvProgress.text = this.currentState.toInt().toString()
        } else {
            // Decimal places equal the length of the step's float text minus two, so 0.5 keeps one
            // place, 0.25 keeps two, and halves round up.
            this.currentState = BigDecimal(currentState.toDouble()).setScale(realStepFloat.toString().length - 2, BigDecimal.ROUND_HALF_UP).toFloat()
            binding.tvProgress.text = this.currentState.toString()
        }
    }
}
