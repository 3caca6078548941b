/*
 * Shows a numeric property as a toggle plus a SeekBar whose integer positions map to values by
 * progress × step + offset, where offset is the spec's min. setProperty reads unit, step, min and
 * max from the bean's specs, sizes the bar, and places it on the bean's current value, or on max
 * when formatInt gives -1. Moving the bar writes the mapped value back into that same bean.
 * getProperty hands the bean out only while the toggle is selected.
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionProgressV2Binding
import com.belderix.mxapp.scene.util.formatInt

class ActionProgressV2 : ConstraintLayout, IDeviceActionViewV2 {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = LayoutActionProgressV2Binding.inflate(LayoutInflater.from(context), this, true)
        initEvent()
    }

    private lateinit var binding: LayoutActionProgressV2Binding

    private var propertyBean: PropertyBean? = null
    private var offset = 0.0f
    private var step = 1.0f
    private var unit = ""

    private val selectDrawable by lazy {
        generateStoke(3, ContextCompat.getColor(context, R.color.global_main_color), 10)
    }
    private val unSelectDrawable by lazy {
        generateShape(ContextCompat.getColor(context, R.color.global_dividers_color), 10)
    }

    private fun initEvent() {
        binding.progressbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: step 0.5, offset 16 and progress 3 give 17.5; progress 4 gives 18.0,
                // which the branch below prints as 18. fromUser is not checked, so progress set
                // from code also writes into the bean.
                val valueF = progress * step + offset
                propertyBean?.value = valueF
                binding.tvProgress.text = if (valueF % 1 > 0 || valueF % 1 < 0) {
                    "$valueF $unit"
                } else {
                    "${valueF.toInt()} $unit"
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(p0: SeekBar?) {}

        })

        binding.progressState.background = unSelectDrawable
        binding.progressState.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                binding.identifer.setTextColor(context.getColor(R.color.global_main_color))
                it.background = selectDrawable
                binding.layoutProgress.visibility = VISIBLE
            } else {
                binding.identifer.setTextColor(context.getColor(R.color.global_primary_text_color))
                it.background = unSelectDrawable
                binding.layoutProgress.visibility = GONE
            }
        }
    }

    /**
     * While the toggle is off this yields null, even though the bean keeps its value.
     */
    override fun getProperty(): PropertyBean? = if (binding.progressState.isSelected) propertyBean else null

    override fun setProperty(bean: PropertyBean) {
        bean.run {
            // Stored before the bar is moved, so the listener's write-back on setting progress
            // lands in this bean.
            propertyBean = this
            val specs = dataType?.specs
            if (specs != null) {
                if (specs.containsKey("unit")) unit = specs["unit"].toString()
                if (specs.containsKey("step")) step = specs["step"].toString().toFloat()
                // Offset, bar size, position and the name label are set only when both min and max
                // are present.
                if (specs.containsKey("max") && specs.containsKey("min")) {
                    val maxValue = specs["max"].toString().toInt()
                    val minValue = specs["min"].toString().toInt()
                    offset = minValue.toFloat()
                    // This is the number of steps in the range. For example, min 16, max 30 and
                    // step 1 give 14.
                    val max = ((maxValue - minValue) / step).toInt()
                    val currentVal = value.formatInt()
                    // With no current value the bar sits at maxValue and the toggle stays off;
                    // with a value the toggle is switched on and the bar panel is shown.
                    if (currentVal == -1) {
                        setProgressMax(max, maxValue)
                    } else {
                        setProgressMax(max, currentVal)
                        binding.progressState.isSelected = true
                        binding.progressState.background = selectDrawable
                        binding.layoutProgress.visibility = VISIBLE
                    }
                    setIdentifer(name)
                }
            }
        }
    }

    private fun setProgressMax(maxNum: Int, progress: Int): ActionProgressV2 {
        // A range of zero steps, such as min equal to max, leaves the bar's max and position
        // unchanged.
        if (maxNum > 0) {
            binding.progressbar.max = maxNum
            setCurrentState(progress)
        }
        return this
    }

    private fun setCurrentState(value: Int) {
        // Reverses the listener's mapping with truncation: value 20, offset 16 and step 1 give
        // position 4, while step 3 gives 1.
        binding.progressbar.progress = ((value - offset) / step).toInt()
    }

    /**
     * Only 1 shows the row and selects the toggle; any other value hides it and deselects. The
     * toggle's drawable and the bar panel's visibility are left as they were.
     */
    fun switchType(switchValue: Int) {
        if (switchValue == 1) {
            binding.root.visibility = VISIBLE
            binding.progressState.isSelected = true
        } else {
            binding.root.visibility = GONE
            binding.progressState.isSelected = false
        }
    }

    private fun setIdentifer(identifer: String?): ActionProgressV2 {
        binding.identifer.text = identifer
        return this
    }
}
