/*
 * Lets the user choose a colour temperature for a device action, keeping the choice in the bound
 * PropertyBean as a percentage from 0 (warm end, mMin) to 100 (cool end, mMax) and showing it
 * converted to a temperature. Four inputs write that percentage: dragging the circular picker,
 * three preset buttons, and a number typed into a dialog opened by a quick double tap. The flState
 * toggle reveals the picker area and decides whether getProperty hands the bean out. setProperty
 * must run before the picker, presets or dialog are used, because those paths dereference
 * propertyBean with !!.
 */
package com.belderix.mxapp.page.scene.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionColorTemperatureBinding
import com.belderix.mxapp.base.widget.colorpicker.ColorTemperaturePicker
import com.belderix.mxapp.scene.util.formatInt
import com.belderix.mxapp.scene.util.formatLong
import kotlin.math.PI
import kotlin.math.roundToInt

@SuppressLint("SetTextI18n")
class ActionColorTemperature @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IDeviceActionView {
    
    /**
     * Background of the selection indicator while the action is enabled; built lazily, on first
     * use.
     */
    private val selectDrawable by lazy {
        generateShape(
            ContextCompat.getColor(context, AppConfigManager.appColorRes),
            10
        )
    }
    
    private val unSelectDrawable by lazy {
        generateShape(
            context.getColor(R.color.global_dividers_color),
            10
        )
    }
    
    /**
     * Inflated with attachToParent = true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding: LayoutActionColorTemperatureBinding =
        LayoutActionColorTemperatureBinding.inflate(LayoutInflater.from(context), this, true)
    
    private var propertyBean: PropertyBean? = null
    private var brightnessProperty: PropertyBean? = null
    private var stateChangedListener: ((Int) -> Unit)? = null
    
    
    private lateinit var normalCool: Drawable
    private lateinit var normalWhite: Drawable
    private lateinit var normalWarm: Drawable
    
    private lateinit var normalSwitch: Drawable
    private lateinit var selectSwitch: Drawable
    private lateinit var selectFastPropertySwitch: Drawable
    
    
    /**
     * Temperature range in the units the user types; mMin matches percentage 0 and mMax matches
     * 100.
     */
    internal var mMin = 2700
    internal var mMax = 6500
    /**
     * Temperature units per percentage point; with the defaults (6500 - 2700) / 100 = 38.0. It
     * must be recomputed whenever mMin or mMax changes, as setColorTemperatureRange does.
     */
    internal var mStep = ((mMax - mMin).toDouble()/100)
    
    init {
        initView()
        initEvent()
    }
    
    private fun initView() {
        val normalColor = context.getColor(R.color.global_dividers_color)
        normalSwitch = generateShape(normalColor, 10)
        selectSwitch =
            generateStoke(3, ContextCompat.getColor(context, AppConfigManager.appColorRes), 10)
        selectFastPropertySwitch = context.getDrawable(R.drawable.ic_ring)!!
        
        normalCool = generateShape(Color.parseColor("#30B5FF"), 16)
        normalWhite = generateShape(Color.parseColor("#FCE9C9"), 16)
        normalWarm = generateShape(Color.parseColor("#F5B958"), 16)
        
        binding.cool.background = normalCool
        binding.white.background = normalWhite
        binding.warm.background = normalWarm
    }
    
    @SuppressLint("SetTextI18n")
    private fun initEvent() {
        // Starts the picker at the warm end so it agrees with the mMin text on the next line.
        binding.colorTemperature.setValue(0.0)
        binding.tvColorTemperature.text = mMin.toString()
        
        binding.colorTemperature.setOnColorSelectedListener(object :
            ColorTemperaturePicker.OnColorSelectedListener {
            override fun onColorSelected(selectedColor: Int) {
                MXLog.i("cxk", "ColorTemperature select color = $selectedColor")
            }
            
            override fun onAngle(angle: Float) {
                // 提供百分比（表示Double ）输入角度（表示Float）
                fun calculatePercentage(angle: Float): Double {
                    //-90度
                    return if ((angle.toDouble() > -Math.PI / 2) && angle < 0) {
                        //0-50
                        50 + 100 * angle / PI
                    } else if ((angle > 0) && (angle.toDouble() < Math.PI / 2)) {
                        //50-100
                        100 * angle / PI + 50
                    } else if ((angle.toDouble() > Math.PI / 2) && (angle.toDouble() < Math.PI)) {
                        //50-100
                        150 - 100 * angle / PI
                    } else if ((angle.toDouble() > -Math.PI) && (angle.toDouble() < -Math.PI / 2)) {
                        //0-50
                        -50 - 100 * angle / PI
                    } else {
                        0.0
                    }
                }
                
                val percentage: Double = calculatePercentage(angle)
                
                propertyBean!!.value = percentage
                updateColorTemperatureText(percentage)
                
                // A preset button loses its highlight once the picked value no longer converts to
                // that preset's percentage (warm 0, white 50, cool 100).
                if (formatInt(propertyBean!!.value) != 0) {
                    binding.warm.background = normalWarm
                }
                if (formatInt(propertyBean!!.value) != 50) {
                    binding.white.background = normalWhite
                }
                if (formatInt(propertyBean!!.value) != 100) {
                    binding.cool.background = normalCool
                }
            }
            
        })
        
        binding.cool.setOnClickListener {
            setCurrentState(100.0)
            temperatureFastSwitch(0)
        }
        
        binding.white.setOnClickListener {
            setCurrentState(50.0)
            temperatureFastSwitch(1)
        }
        
        binding.warm.setOnClickListener {
            setCurrentState(0.0)
            temperatureFastSwitch(2)
        }
        
        // State captured by the click lambda below; it persists across clicks for the life of this
        // view.
        var lastClickTime = 0L
        var clickCount = 0
        val clickInterval = 1000L
        
        binding.colorTemperatureDoubleClick.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A click more than clickInterval after the recorded one starts a new sequence: it
            // arms clickCount at 2, stores the time and shows nothing.
            if (currentTime - lastClickTime > clickInterval) {
                clickCount = 1
                clickCount++
                lastClickTime = currentTime
                return@setOnClickListener
            }
            // Any later click within one second of the arming click opens the dialog;
            // lastClickTime is not refreshed here, so the window is measured from the first click
            // only.
            if (clickCount != 2) return@setOnClickListener
            //更新UI
            MXDialog.Builder(context)
                .title(context.getString(R.string.mx_temperature))
                .edittextText(binding.tvColorTemperature.text.toString())
                
                .edittextBg(generateStoke(2, ContextCompat.getColor(context, AppConfigManager.appColorRes), 8))
                .edittextInputType(InputType.TYPE_CLASS_NUMBER)
                .leftButton(context.getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(context.getString(R.string.mx_confirm)) { dialog, inputString ->
                    if (inputString.isNullOrBlank()) {
                        ToastUtil.showToast(context, context.getString(R.string.mx_no_input))
                        return@rightButton
                    } else {
                        
                        val temperature = inputString.toLong()
                        // Out-of-range input leaves the dialog open with no message, so the user
                        // can correct it.
                        if (temperature < mMin || temperature > mMax) return@rightButton
                        
                        dialog.cancel()
                        //转换为百分比
                        val realVal = (temperature - mMin) / mStep
                        setCurrentState(realVal)
                        
                    }
                    
                }
                .create().show()
        }
        
        
        binding.valueState.background = unSelectDrawable
        binding.flState.setOnClickListener {
            // Toggles relative to valueState, the flag updateValueState maintains, and notifies
            // the listener only when switching on.
            it.isSelected = !binding.valueState.isSelected
            updateValueState(it.isSelected)
            
            if (it.isSelected) {
                stateChangedListener?.invoke(1)
            }
        }
    }
    
    /**
     * One shared ring drawable is retinted for the chosen button (0 cool, 1 white, 2 warm), so at
     * most one button shows it; the other two go back to their plain colour circles.
     */
    private fun temperatureFastSwitch(type: Int) {
        binding.cool.background = if (type == 0) {
            selectFastPropertySwitch.setTint(Color.parseColor("#30B5FF"))
            selectFastPropertySwitch
        } else {
            normalCool
        }
        
        binding.white.background = if (type == 1) {
            selectFastPropertySwitch.setTint(Color.parseColor("#FCE9C9"))
            selectFastPropertySwitch
        } else {
            normalWhite
        }
        
        
        binding.warm.background = if (type == 2) {
            selectFastPropertySwitch.setTint(Color.parseColor("#F5B958"))
            selectFastPropertySwitch
        } else {
            normalWarm
        }
    }
    
    fun setStateChangedListener(listener: (Int) -> Unit) {
        stateChangedListener = listener
    }
    
    /**
     * Updates the range and the label text only; the picker position and the stored percentage
     * stay as they were.
     */
    fun setColorTemperatureRange(minColorTemperature: Int, maxColorTemperature: Int) {
        mMin = minColorTemperature
        mMax = maxColorTemperature
        mStep = (maxColorTemperature - minColorTemperature) / 100.0
        binding.tvColorTemperature.text = mMin.toString()
    }
    
    
    /**
     * Returns the bean only while the action is switched on; otherwise the caller gets null.
     */
    override fun getProperty(): PropertyBean? =
        if (binding.valueState.isSelected) propertyBean else null
    
    override fun setProperty(bean: PropertyBean) {
        propertyBean = bean
        binding.identifer.text = bean.name
        // A non-null stored value switches the action on and is parsed through its string form
        // into a Double; a null value leaves the state alone and starts from 0.0.
        val saveValue = bean.value?.let {
            updateValueState(true)
            it.toString().toDouble()
        } ?: 0.0
        brightnessProperty?.apply {
            var value = formatLong(this.value)
            if (value == -1L) {
                value = 100L
            } else if (value.toInt() == 0) {
                value = 1L
            }
            
            this.value = value
            brightnessProperty!!.value = value
        }
        
        // Writes the parsed Double back, so the bean afterwards always holds a Double percentage.
        binding.colorTemperature.setValue(saveValue)
        updateColorTemperatureText(saveValue)
        propertyBean?.value = saveValue
    }
    
    /**
     * A null selected keeps the current on/off state and only applies disableClick to the toggle.
     */
    override fun updateValueState(selected: Boolean?, disableClick: Boolean) {
        selected?.let {
            if (it) {
                binding.valueState.isSelected = true
                binding.identifer.setTextColor(
                    ContextCompat.getColor(
                        context,
                        AppConfigManager.appColorRes
                    )
                )
                binding.valueState.background = selectDrawable
                // The picker area is visible only while the action is switched on; when off it is
                // GONE and takes no space.
                binding.layoutColorTemperature.visibility = View.VISIBLE
            } else {
                binding.valueState.isSelected = false
                binding.identifer.setTextColor(context.getColor(R.color.global_primary_text_color))
                binding.valueState.background = unSelectDrawable
                binding.layoutColorTemperature.visibility = View.GONE
            }
        }
        binding.flState.isEnabled = !disableClick
    }
    
    /**
     * Shared by the presets and the dialog: bean, picker position and label change together, and a
     * null propertyBean throws.
     */
    internal fun setCurrentState(value: Double) {
        propertyBean!!.value = value
        binding.colorTemperature.setValue(value)
        updateColorTemperatureText(value)
    }
    
    private fun updateColorTemperatureText(temperature: Double) {
        // Converts a percentage to the shown temperature: 25 with the default range gives 25 × 38
        // + 2700 = 3650.
        binding.tvColorTemperature.text = ((temperature*mStep)+mMin).roundToInt().toString()
    }
    
    /**
     * Adds no behaviour of its own; it only forwards to the interface's default.
     */
    override fun isSetDefaultValue(b: Boolean) {
        super.isSetDefaultValue(b)
    }
}
