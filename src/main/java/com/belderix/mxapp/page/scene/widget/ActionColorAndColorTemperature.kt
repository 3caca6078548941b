/*
 * Builds a scene-action editor that sets either a color or a color temperature, plus an optional
 * brightness, for a device property, and writes each change straight into the PropertyBean objects
 * it holds. A caller fills propertyList, optionally sets brightnessProperty, then calls the public
 * switchType(switchValue, property). That call picks the mode, shows the matching panel and passes
 * the bean to setProperty for its starting values. After that, the wheel, bars, temperature arc,
 * preset swatches and double-click areas change propertyBean.value or brightnessProperty.value in
 * place. The type field decides which listeners write and which branch setProperty and
 * setCurrentState take.
 */
package com.belderix.mxapp.page.scene.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.colorpicker.ColorTemperaturePicker
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionColorAndColorTemperatureBinding
import com.belderix.mxapp.page.scene.utils.SceneActionTools
import com.belderix.mxapp.scene.util.HSVutils
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.mxapp.scene.util.formatColor
import com.belderix.mxapp.scene.util.formatInt
import com.belderix.mxapp.scene.util.formatLong

/**
 * No copy of a bean is made, so whoever passed a bean in sees every edit on that same object.
 */
@SuppressLint("SetTextI18n")
class ActionColorAndColorTemperature @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), IDeviceActionViewV2 {

    /**
     * Mode codes held in type; the private switchType turns each code into panel visibility, tab
     * highlight and label alpha.
     */
    companion object {
        const val TYPE_COLOR = 1//色彩
        const val TYPE_COLOR_TEMPERATURE = 2//色温
        const val TYPE_NULL = 0//空类型，部分空属性展示
        const val TYPE_DISABLE = -1//不可添加
        const val TYPE_NULL_NO_COLOR = 3//不支持色彩，有其他属性展示
    }

    /**
     * Starts as TYPE_COLOR before any switchType call; it changes only through the private
     * switchType, which the public overload calls.
     */
    var type: Int = 1
        private set

    /**
     * Filled by setPropertyList; the tab buttons take the first color or color-temperature entry
     * from it, and the public switchType hides a tab when no entry of that kind exists.
     */
    val propertyList: ArrayList<PropertyBean> = ArrayList()

    /**
     * Set by setProperty and read with !! by most listeners, so setProperty must have run before
     * the user touches the controls.
     */
    private var propertyBean: PropertyBean? = null

    /**
     * When null, moving the brightness bar only changes its label.
     */
    private var brightnessProperty: PropertyBean? = null

    /**
     * A click counts as a double click when it comes within intervalMillis of the previous click,
     * so clicks at 0, 300 and 600 ms trigger two resets. It resets only the arc and the label and
     * does not write propertyBean here.
     */
    inner class ColorTemperatureDoubleClickListener(v: View, private val intervalMillis: Long = 500L, val action: ActionColorAndColorTemperature) :
        View.OnClickListener {
        /**
         * Starting at 0 makes the first click compare against the epoch, so it never triggers.
         */
        private var lastClickTime = 0L
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // a second click within the interval counts as a double click
            if (now - lastClickTime < intervalMillis) {
                // 0.0 is the value the warm preset uses, and the label maps it to 2700.
                action.binding.colorTemperature.setValue(0.0)
                updateColorTemperatureText(0.0)
            }
            lastClickTime = now
        }
    }

    /**
     * Resets the wheel to the default color that initEvent also uses, sets both bars to 50, and
     * stores that color in whichever form the bean's data type needs.
     */
    inner class ColorDoubleClickListener(v: View, private val intervalMillis: Long = 500L, val action: ActionColorAndColorTemperature) :
        View.OnClickListener {
        private var lastClickTime = 0L
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // a second click within the interval counts as a double click
            if (now - lastClickTime < intervalMillis) {
                action.binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(25700)))
                action.binding.saturationBar.setProgress(50)
                action.binding.brightness.setProgress(50)
                val value = HSVutils.toHSVHexSanOpcoder(HSVutils.HEXtoColor(Integer.toHexString(25700)))
                // A null dataType or type becomes an empty string and takes the else branch.
                val properType = propertyBean!!.dataType?.type.orEmpty()
                if (properType == "int")
                    // parseColor needs 6 or 8 hex digits after '#' and throws
                    // IllegalArgumentException otherwise.
                    propertyBean!!.value = Color.parseColor("#${value}")
                else {
                    propertyBean!!.value = SceneUtil.propertyHsvColor(HSVutils.HEXtoColor(Integer.toHexString(25700)))
                }
            }
            lastClickTime = now
        }
    }

    /**
     * Color.WHITE is -1, which setProperty's non-struct branch treats as "no color", so a bean
     * with a null value falls back to its default color.
     */
    private var currentColor = Color.WHITE

    /**
     * Internal so the inner listeners can reach it through action.binding; it is assigned in init
     * before initView and initEvent run.
     */
    internal var binding: LayoutActionColorAndColorTemperatureBinding

    /**
     * initView must come before initEvent, because the listeners and switchType assign the
     * lateinit drawables it creates, and reading one earlier would throw.
     */
    init {
        binding = LayoutActionColorAndColorTemperatureBinding.inflate(LayoutInflater.from(context), this, true)
        binding.color.addSaturationBar(binding.saturationBar)
        binding.color.addValueBar(binding.brightness)
        initView()
        initEvent()
    }

    /**
     * Tab backgrounds: a filled shape for an idle tab and a stroked outline for the active one.
     */
    private lateinit var normalSwitch: Drawable
    private lateinit var selectSwitch: Drawable
    /**
     * There is only one ring instance, so tinting it in temperatureFastSwitch or colorFastSwitch
     * changes its look on every view that shows it at that moment.
     */
    private lateinit var selectFastPropertySwitch: Drawable

    /**
     * Plain fills for the temperature presets, also reused to unselect a preset once the arc
     * leaves its value.
     */
    private lateinit var normalCool: Drawable
    private lateinit var normalWhite: Drawable
    private lateinit var normalWarm: Drawable

    /**
     * Plain fills for the color presets, reused the same way when the wheel leaves a preset.
     */
    private lateinit var normalRed: Drawable
    private lateinit var normalGreen: Drawable
    private lateinit var normalBlue: Drawable

    @SuppressLint("ResourceType")
    private fun initView() {
        // The !! assumes generateShape and generateStoke return non-null drawables.
        normalSwitch = generateShape(context.getColor(R.color.global_dividers_color),10)!!
        selectSwitch = generateStoke(3, context.getColor(R.color.global_main_color),10)!!
        selectFastPropertySwitch = context.getDrawable(R.drawable.ic_ring)!!

        normalCool = generateShape(Color.parseColor("#30B5FF"), 16)!!
        normalWhite = generateShape( Color.parseColor("#FCE9C9"), 16)!!
        normalWarm = generateShape( Color.parseColor("#F5B958"), 16)!!

        normalRed = generateShape( Color.parseColor("#FF0000"), 16)!!
        normalGreen = generateShape( Color.parseColor("#00FF00"),16)!!
        normalBlue = generateShape(Color.parseColor("#0000FF"), 16)!!

        // All presets start unselected.
        binding.cool.setBackground(normalCool)
        binding.white.setBackground(normalWhite)
        binding.warm.setBackground(normalWarm)

        binding.red.setBackground(normalRed)
        binding.green.setBackground(normalGreen)
        binding.blue.setBackground(normalBlue)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEvent() {
        // The wheel starts on the same fixed color used by the red preset and the color reset.
        binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(25700)))
        binding.color.setOnColorSelectedListener {
            // Outside color mode, moving the wheel writes nothing.
            if (type == TYPE_COLOR) {
                val hsvColor = HSVutils.toHSVHexSanOpcoder(it)
                MXLog.i("cxk", "color: $it, hsvColor: $hsvColor")
                // Elvis binds tighter than ==, so this is (type ?: "") == "int", and a null type
                // counts as not int.
                val isIntType = propertyBean!!.dataType?.type ?: "" == "int"
                if (isIntType) {
                    // Int properties store the ARGB int parsed from the HSV hex string; other
                    // types store SceneUtil.propertyHsvColor of the raw wheel color.
                    val colorInt = Color.parseColor("#${hsvColor}")
                    MXLog.i("cxk", "colorInt: $colorInt")
                    currentColor = colorInt
                    propertyBean!!.value = colorInt
                } else {
                    currentColor = it
                    propertyBean!!.value = SceneUtil.propertyHsvColor(it)
                }
                // The first four hex characters are compared with each preset's prefix, and every
                // preset that no longer matches goes back to its plain fill. The string must have
                // at least four characters, or subSequence throws.
                val colorIndex = hsvColor.subSequence(0, 4).toString()
                if (colorIndex.lowercase() != "0000") {
                    binding.red.setBackground(normalRed)
                }
                if (colorIndex.lowercase() != "7800") {
                    binding.green.setBackground(normalGreen)
                }
                if (colorIndex.lowercase() != "f000") {
                    binding.blue.setBackground(normalBlue)
                }
            }
        }
        // Saturation only updates its label here and is not written to any bean.
        binding.saturationBar.setOnProgressChangedListener { progress ->
            binding.tvSaturation.setText("$progress%")
        }

        // A progress of 0 is shown and stored as 1, so 0 becomes "1%" with value 1L, and 37
        // becomes "37%" with value 37L.
        binding.brightness.setOnProgressChangedListener {
            val progress = it.toLong()
            binding.progress.setText((progress.takeIf { it != 0L } ?: 1).toString() + "%")
            brightnessProperty?.let {
                it.value = progress.takeIf { it != 0L } ?: 1L
            }
        }

        // The arc and its label start at 0, which matches updateColorTemperatureText(0.0).
        binding.colorTemperature.setValue(0.0)
        binding.tvColorTemperature.setText("2700")
        binding.colorTemperature.setOnColorSelectedListener(object : ColorTemperaturePicker.OnColorSelectedListener {
            override fun onColorSelected(color: Int) {
                MXLog.i("cxk", "ColorTemperature select color = $color")
            }

            // Stores the arc percentage as a Double, then unselects each preset whose value (0, 50
            // or 100) no longer equals formatInt of the stored value. For example, angle 0.3 gives
            // about 59.5, which unselects all three.
            override fun onAngle(angle: Float) {
                val percentage = calculatePercentage(angle)
                propertyBean!!.value = percentage
                updateColorTemperatureText(percentage)
                if (propertyBean!!.value.formatInt() != 0) {
                    binding.warm.setBackground(normalWarm)
                }
                if (propertyBean!!.value.formatInt() != 50) {
                    binding.white.setBackground(normalWhite)
                }
                if (propertyBean!!.value.formatInt() != 100) {
                    binding.cool.setBackground(normalCool)
                }
            }
        })

        // TYPE_COLOR here is only the switchValue 1 that keeps the view enabled; the mode comes
        // from the kind of property passed.
        binding.switchColor.setOnClickListener {
            this.switchType(TYPE_COLOR, propertyList.first { SceneActionTools.isColor(it) })
        }
        binding.switchColorTemperature.setOnClickListener {
            this.switchType(TYPE_COLOR, propertyList.first { SceneActionTools.isColorTemperature(it) })
        }

        // Cool, white and warm map to 100, 50 and 0, then to ring indexes 0, 1 and 2.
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

        // Each color preset turns one fixed integer into hex and then into a color through
        // HSVutils. It always stores the propertyHsvColor form, whatever the bean's data type.
        binding.red.setOnClickListener {
            val it = HSVutils.HEXtoColor(Integer.toHexString(25700))
            propertyBean!!.value = SceneUtil.propertyHsvColor(it)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(25700)))
            colorFastSwitch(0)
        }
        binding.green.setOnClickListener {
            val it = HSVutils.HEXtoColor(Integer.toHexString(2013291620))
            propertyBean!!.value = SceneUtil.propertyHsvColor(it)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(2013291620)))
            colorFastSwitch(1)
        }
        binding.blue.setOnClickListener {
            val it = HSVutils.HEXtoColor(Integer.toHexString(-268409756))
            propertyBean!!.value = SceneUtil.propertyHsvColor(it)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(-268409756)))
            colorFastSwitch(2)
        }


        // Both listeners get this view as action, so they act on this binding and this
        // propertyBean.
        val colorTemperatureDoubleClickListener = ColorTemperatureDoubleClickListener(binding.colorTemperatureDoubleClick, action = this)
        binding.colorTemperatureDoubleClick.setOnClickListener(colorTemperatureDoubleClickListener)

        val colorDoubleClickListener = ColorDoubleClickListener(binding.colorDoubleClick, action = this)
        binding.colorDoubleClick.setOnClickListener(colorDoubleClickListener)
    }

    /**
     * Applies a mode to the UI and returns this. 0.4 alpha dims a label. For example,
     * TYPE_NULL_NO_COLOR dims only tvColor, hides both panels and shows brightness.
     */
    private fun switchType(type: Int): ActionColorAndColorTemperature {
        this.type = type
        binding.tvTemperature.alpha = (if (type == TYPE_DISABLE) 0.4f else 1.0f)
        binding.tvColor.alpha = (if (type == TYPE_DISABLE || type == TYPE_NULL_NO_COLOR) 0.4f else 1.0f)
        if (type == TYPE_COLOR_TEMPERATURE) {
            binding.tvTemperature.setTextColor(ContextCompat.getColor(context, R.color.global_main_color))
            binding.viewColorTemperature.background = selectSwitch
        } else {
            binding.tvTemperature.setTextColor(ContextCompat.getColor(context, R.color.global_primary_text_color))
            binding.viewColorTemperature.background = normalSwitch
        }
        binding.viewColor.background = if (type == TYPE_COLOR) selectSwitch else normalSwitch
        binding.clColorTemperature.visibility = if (type == TYPE_COLOR_TEMPERATURE) View.VISIBLE else View.GONE
        binding.clColor.visibility = if (type == TYPE_COLOR) View.VISIBLE else View.GONE
        // In temperature mode, brightness shows only if brightnessProperty is set; TYPE_NULL and
        // TYPE_DISABLE hide it in every mode.
        if (type == TYPE_COLOR_TEMPERATURE) {
            if (brightnessProperty == null) {
                binding.clBrightness.visibility = View.GONE
            } else {
                binding.clBrightness.visibility = if (type == TYPE_NULL || type == TYPE_DISABLE) View.GONE else View.VISIBLE
            }
        } else {
            binding.clBrightness.visibility = if (type == TYPE_NULL || type == TYPE_DISABLE) View.GONE else View.VISIBLE
        }
        return this
    }

    /**
     * A switchValue of 1 enables the view; any other value disables and hides it. When enabled, it
     * hides tabs that have no property of their kind, sets the mode from the property, or
     * TYPE_NULL when the property is null, and then loads the property. A property of neither kind
     * leaves type unchanged but is still loaded.
     */
    fun switchType(switchValue: Int, property: PropertyBean?): ActionColorAndColorTemperature {
        if (switchValue == 1) {
            binding.root.visibility = View.VISIBLE
            // This is a plain let on a nullable result, so the null check happens inside the
            // block.
            propertyList.firstOrNull { SceneActionTools.isColorTemperature(it) }.let {
                if (it == null) binding.switchColorTemperature.visibility = View.GONE
            }
            propertyList.firstOrNull { SceneActionTools.isColor(it) }.let {
                if (it == null) binding.switchColor.visibility = View.GONE
            }
            property?.let {
                if (SceneActionTools.isColor(it)) {
                    switchType(TYPE_COLOR)
                } else if (SceneActionTools.isColorTemperature(it)) {
                    switchType(TYPE_COLOR_TEMPERATURE)
                }
                // This must come after the mode is set, because setProperty branches on type.
                setProperty(it)
            } ?: switchType(TYPE_NULL)
        } else {
            switchType(TYPE_DISABLE)
            binding.root.visibility = View.GONE
        }
        return this
    }


    /**
     * Index 0 is cool, 1 white and 2 warm; any other index unselects all three.
     */
    private fun temperatureFastSwitch(temperature: Int) {
        binding.cool.setBackground(if (temperature == 0) selectFastPropertySwitch.apply { setTint(Color.parseColor("#30B5FF")) } else normalCool)
        binding.white.setBackground(if (temperature == 1) selectFastPropertySwitch.apply { setTint(Color.parseColor("#FCE9C9")) } else normalWhite)
        binding.warm.setBackground(if (temperature == 2) selectFastPropertySwitch.apply { setTint(Color.parseColor("#F5B958")) } else normalWarm)
    }


    /**
     * Index 0 is red, 1 green and 2 blue; any other index unselects all three.
     */
    private fun colorFastSwitch(color: Int) {
        binding.red.setBackground(if (color == 0) selectFastPropertySwitch.apply { setTint(Color.RED) } else normalRed)
        binding.green.setBackground(if (color == 1) selectFastPropertySwitch.apply { setTint(Color.GREEN) } else normalGreen)
        binding.blue.setBackground(if (color == 2) selectFastPropertySwitch.apply { setTint(Color.BLUE) } else normalBlue)
    }

    /**
     * Returns the same instance the listeners change.
     */
    override fun getProperty(): PropertyBean? {
        return this.propertyBean
    }

    /**
     * Other modes only store the bean. Call setBrightnessProperty first if brightness should be
     * normalized in temperature mode.
     */
    override fun setProperty(bean: PropertyBean) {
        this.propertyBean = bean
        if (type == TYPE_COLOR) {
            val isColor = bean.dataType?.type == "struct"
            if (isColor) {
                // A struct with a null value gets the default color in struct form.
                if (bean.value == null) {
                    currentColor = HSVutils.HEXtoColor(Integer.toHexString(25700))
                    propertyBean!!.value = SceneUtil.propertyHsvColor(currentColor)
                } else {
                    // An unchecked cast: a struct value that is not a Map throws
                    // ClassCastException.
                    currentColor = SceneUtil.hsvToColorInt(bean.value as Map<String, Double>)
                    propertyBean!!.value = bean.value
                }
                binding.color.setColor(currentColor)
            } else {
                // A null value keeps the previous currentColor. On a first load that is
                // Color.WHITE (-1), so the next line picks 25700 and stores it as 25700L.
                bean.value?.let { currentColor = ((it as Number).formatColor()).toInt() }
                val color = currentColor.takeIf { it != -1 } ?: 25700
                binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(color)))
                propertyBean!!.value = color.toLong()
            }
        } else if (type == TYPE_COLOR_TEMPERATURE) { //色温
            // A value whose text is not numeric throws NumberFormatException; a null value gives
            // 0.0.
            var value = bean.value?.toString()?.toDouble() ?: 0.0
            brightnessProperty?.let {
                var brightnessValue = it.value.formatLong()
                // -1 becomes 100, and 0 then becomes 1, so a stored 0 moves the bar to 1/100f =
                // 0.01.
                brightnessValue = brightnessValue.takeIf { it != -1L } ?: 100L
                if (brightnessValue.toInt() == 0) brightnessValue = 1
                it.value = brightnessValue
                brightnessProperty!!.value = brightnessValue
                binding.brightness.setValue((brightnessValue / 100f))
            }
            binding.colorTemperature.setValue(value)
            updateColorTemperatureText(value)
            propertyBean!!.value = value
        }
    }

    /**
     * Set this before the public switchType, because it controls brightness visibility and
     * normalization.
     */
    fun setBrightnessProperty(brightnessProperty: PropertyBean) {
        this.brightnessProperty = brightnessProperty
    }

    fun getBrightnessProperty(): PropertyBean? {
        return this.brightnessProperty
    }

    /**
     * Replaces the contents of the same list; call it before the public switchType, which reads it
     * to hide tabs.
     */
    fun setPropertyList(properties: List<PropertyBean>) {
        propertyList.clear()
        propertyList.addAll(properties)
    }

    /**
     * Struct beans turn the truncated value into a hex color; other beans store the Double itself.
     * In temperature mode on a non-struct bean, setCurrentState(50.0) stores 50.0, moves the arc
     * to 50 and shows 4600.
     */
    internal fun setCurrentState(value: Double) {
        if (propertyBean!!.dataType?.type == "struct"){
            val color = HSVutils.HEXtoColor(Integer.toHexString(value.toInt()))
            propertyBean!!.value = SceneUtil.propertyHsvColor(color)
        }else{
            propertyBean!!.value = value
        }
        if (type == TYPE_COLOR) {
            val color = HSVutils.HEXtoColor(Integer.toHexString(value.toInt()))
            binding.color.setColor(color)
        } else if (type == TYPE_COLOR_TEMPERATURE) {
            binding.colorTemperature.setValue(value)
            updateColorTemperatureText(value)
        }
    }

    /**
     * Maps 0–100 linearly to 2700–6500 and truncates, so 0 gives 2700, 50 gives 4600 and 100 gives
     * 6500.
     */
    private fun updateColorTemperatureText(percentage: Double) {
        binding.tvColorTemperature.setText((percentage * 38 + 2700).toInt().toString())
    }

    /**
     * Maps an angle in radians to 0–100, with the upper and lower half-circles mirrored. For
     * example, π/4 and 3π/4 both give 75, and −π/4 and −3π/4 both give 25. Any angle outside the
     * four open ranges returns 0.0.
     */
    private fun calculatePercentage(angle: Float): Double {
        val percentage: Double
        if (angle > -Math.PI / 2 && angle < 0) {
            percentage = 50 + (angle * 100 / Math.PI)
        } else if (angle > 0 && angle < Math.PI / 2) {
            percentage = 50 + (angle * 100 / Math.PI)
        } else if (angle > Math.PI / 2 && angle < Math.PI) {
            percentage = 150 - ((angle * 100 / Math.PI))
        } else if (angle > -Math.PI && angle < -Math.PI / 2) {
            percentage = -50 - (angle * 100 / Math.PI)
        } else {
            percentage = 0.0
        }
        return percentage
    }

}
