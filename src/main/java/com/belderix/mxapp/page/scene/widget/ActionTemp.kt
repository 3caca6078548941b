/*
 * Shows a selectable numeric setting (a name, a seek bar and minus/plus buttons) for one
 * PropertyBean, and writes the chosen value back into that bean. setProperty reads unit, step, min
 * and max from the bean's dataType specs and sizes the bar. After that, the listener converts each
 * bar position to a real value as position * step + min, shows it, and stores it in the bean. The
 * minus and plus buttons move the bar one step through setCurrentState, which converts a real
 * value back to a bar position. The value-state toggle decides whether getProperty hands the bean
 * out at all.
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionTempBinding
import com.belderix.mxapp.scene.util.formatInt
import kotlin.math.roundToInt

class ActionTemp @JvmOverloads constructor(
    context: Context,attrs: AttributeSet? = null,defStyle:  Int = 0
):LinearLayout(context, attrs, defStyle), IDeviceActionView {
    private lateinit var binding: LayoutActionTempBinding
    private var propertyBean: PropertyBean? = null
    // Only exposed while the action is selected
    override fun getProperty(): PropertyBean? = if (binding.valueState.isSelected) propertyBean else null
    private var max = 0
    private var min = 0
    private var offset = 0F
    private var unit =""
    /**
     * Size of one bar position in real units. It stays 1 unless the specs give a step.
     */
    private var step =1F
    private val selectDrawable: GradientDrawable by lazy {
        generateStoke(3, ContextCompat.getColor(context, R.color.global_main_color), 10)
    }
    private val unSelectDrawable: GradientDrawable by lazy {
        generateShape(ContextCompat.getColor(context, R.color.global_dividers_color),  10)
    }
    init {
        binding = LayoutActionTempBinding.inflate(LayoutInflater.from(context),this, true)
        initEvent()
    }

    private fun initEvent(){
        binding.progressbar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Example with min 16 and step 0.5: position 15 gives 15 * 0.5 + 16 = 23.5, shown
                // as "23.5" followed by the unit.
                val realProgress = progress * step+offset
                propertyBean?.value=realProgress
                // Whole values are shown without a fractional part
                binding.tvProgress.text = if (realProgress % 1 == 0F) "${realProgress.toInt()} $unit" else "$realProgress $unit"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        // The toggle starts unselected, so the value row stays as laid out until updateValueState
        // runs.
        binding.valueState.background=unSelectDrawable
        binding.valueState.setOnClickListener{
            // The view's own selected flag is the state that getProperty reads.
            it.isSelected=!it.isSelected
            updateValueState(it.isSelected)
        }
        binding.sub.setOnClickListener {
            val realProgress = binding.progressbar.progress*step+offset
            // At min, the tap does nothing, so the value never drops below the range.
            if (realProgress==min.toFloat()) return@setOnClickListener
            val result=realProgress-step
            propertyBean?.value=result
            // The new value is stored right away, and the bar listener stores it again when the
            // position changes.
            setCurrentState(result)
        }
        binding.plus.setOnClickListener {
            val realProgress = binding.progressbar.progress*step+offset
            // Plus only moves the bar. The new value reaches the bean through onProgressChanged.
            if (realProgress==max.toFloat()) return@setOnClickListener
            setCurrentState(realProgress+step)
        }
    }

    private fun setCurrentState(result: Float) {
        // This is the inverse of the listener's formula. Example with min 16 and step 0.5: 23
        // gives (23 - 16) / 0.5 = 14, and rounding snaps values that fall between steps.
        binding.progressbar.progress= ((result-offset)/step).roundToInt()
    }

    /**
     * Takes effect only if isSetDefaultValue is called before setProperty.
     */
    private var needDefaultValue = false
    override fun setProperty(bean: PropertyBean) {
        propertyBean=bean
        binding.propertyName.text=bean.name
        val dataType = bean.dataType
        // Keys missing from the specs keep their earlier values, or the defaults of step 1 and an
        // empty unit.
        val specs = dataType?.specs as? Map<*, *>
        specs?.let {
            if (it.containsKey("unit")) {
                unit = it["unit"].toString()
            }
        }
        specs?.let {
            if (it.containsKey("step")) {
                step = it["step"].toString().toFloat()
            }
        }
        specs?.let {
            // Without both min and max, the bar and the selection are left untouched.
            if (it.containsKey("max")&&it.containsKey("min")) {
                max=it["max"].toString().toInt()
                min = it["min"].toString().toInt()
                offset=min.toFloat()
                // The bar counts steps: 16..30 with step 0.5 gives 28.
                var progressMax=((max-min)/step).roundToInt()
                val formatInt = formatInt(bean.value)
                if (formatInt==-1){
                    // When formatInt returns -1, the bar starts at the midpoint. For 16..30 that
                    // is (16 + 30) / 2 = 23, in integer arithmetic. The toggle is selected only if
                    // needDefaultValue is set.
                    setProgressMax(progressMax, (max+min)/2)
                    if (needDefaultValue)updateValueState(true)
                }else{
                    setProgressMax(progressMax, formatInt)
                    updateValueState(true)
                }
                binding.propertyName.text=bean.name
            }
        }
    }


    override fun isSetDefaultValue(set: Boolean) {
        this.needDefaultValue=set
    }

    /**
     * A null selected leaves the selection and the colors unchanged, and only applies
     * disableClick.
     */
    override fun updateValueState(selected: Boolean?, disableClick: Boolean) {
        if (selected==true){
            binding.valueState.isSelected = true
            binding.valueState.background = selectDrawable
            binding.propertyName.setTextColor(context.getColor(R.color.global_main_color))
            binding.layoutProgress.visibility= VISIBLE
        }else if(selected==false){
            binding.valueState.isSelected = false
            binding.valueState.background = unSelectDrawable
            binding.propertyName.setTextColor(context.getColor(R.color.global_primary_text_color))
            binding.layoutProgress.visibility = GONE
        }
        binding.valueState.isEnabled = !disableClick
    }

    /**
     * progress is a real value, not a bar position. When maxNum is 0 or less (for example min
     * equals max), neither the bar maximum nor the position is changed.
     */
    private fun setProgressMax(maxNum:Int,progress:Int):ActionTemp{
        if (maxNum>0) {
            binding.progressbar.max = maxNum
            setCurrentState(progress.toFloat())
        }
        return this
    }

}
