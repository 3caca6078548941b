/*
 * Wraps an HSV color picker, with saturation and value bars, three preset buttons and a state
 * toggle, and writes the chosen color into the bound PropertyBean. setProperty must run first: it
 * loads the bean's value into the picker and decides whether the toggle starts on. The picker, the
 * preset buttons and the hex dialog each convert the color to suit the property's data type. An
 * "int" property gets a packed integer and other types get the map built by
 * SceneUtil.propertyHsvColor. getProperty returns the bean only while the toggle is selected.
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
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
import com.belderix.mxapp.page.scene.databinding.LayoutActionColorBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.mxapp.scene.util.HSVutils
import com.belderix.mxapp.scene.util.formatColor

/**
 * 方案设置，RGB设置
 */
class ActionColor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), IDeviceActionView {

    /**
     * Every click handler dereferences this with !!, so setProperty has to assign it before the
     * user can interact with the view.
     */
    var propertyBean: PropertyBean? = null

    /**
     * -1 means no color has been loaded yet; setProperty's non-struct branch tests for it to
     * decide whether to fall back to the default color.
     */
    private var currentColor = -1

    // 标准色快速切换
    private lateinit var selectSwitch: Drawable

    //开关状态
    private lateinit var normalSwitch: Drawable

    /**
     * Filled shape in the app color, shown on valueState while the property is enabled.
     */
    private val selectDrawable by lazy {
        generateShape(ContextCompat.getColor(context, AppConfigManager.appColorRes), 4)
    }

    /**
     * Outlined shape in the divider color, shown on valueState while the property is disabled.
     */
    private val unSelectDrawable by lazy {
        generateStoke(2, context.getColor(R.color.global_dividers_color), 4)
    }

    /**
     * Called with 1 only when the user switches the toggle on, never when switching it off.
     */
    private var stateChangedListener: ((Int) -> Unit)? = null
    private lateinit var normalRed: Drawable
    private lateinit var normalGreen: Drawable
    private lateinit var normalBlue: Drawable
    /**
     * One drawable is shared by all three preset buttons and re-tinted each time it moves, so only
     * one button can show the ring at a time.
     */
    private lateinit var selectFastPropertySwitch: Drawable

    lateinit var binding: LayoutActionColorBinding


    /**
     * The layout is inflated and the bars are attached to the picker before initView and
     * initEvent, because both of those read binding.
     */
    init {
        binding = LayoutActionColorBinding.inflate(LayoutInflater.from(context), this, true)
        binding.color.addSaturationBar(binding.saturationBar)
        binding.color.addValueBar(binding.valueBar)
        initView()
        initEvent()
    }

    //选中时回调1
    fun setStateChangedListener(listener: (Int) -> Unit) {
        this.stateChangedListener = listener
    }

    /**
     * Assigns the lateinit preset drawables; initEvent's listeners and colorFastSwitch read them,
     * so this has to run first.
     */
    private fun initView() {
        val uncheckColor = context.getColor(R.color.global_dividers_color)
        normalSwitch = generateShape(uncheckColor, 10)

        selectSwitch = generateStoke(
            3, ContextCompat.getColor(context, AppConfigManager.appColorRes), 10
        )

        selectFastPropertySwitch = context.getDrawable(R.drawable.ic_ring)!!
        normalRed = generateShape(Color.parseColor("#FF0000"), 16)
        normalGreen = generateShape(Color.parseColor("#00FF00"), 16)
        normalBlue = generateShape(Color.parseColor("#0000FF"), 16)
        binding.red.background = normalRed
        binding.green.background = normalGreen
        binding.blue.background = normalBlue

    }

    private fun initEvent() {
        binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(0x6464)))
        // Converts the picked color to an HSV hex string and stores it according to the data type.
        // It then restores the plain background of each preset whose prefix no longer matches, so
        // dragging away from a preset clears its ring.
        binding.color.setOnColorSelectedListener {
            val hsvColor = HSVutils.toHSVHexSanOpcoder(it)
            MXLog.i("cxk", "color: $it, hsvColor: $hsvColor")
            // A null dataType becomes "" and falls through to the map form.
            when (propertyBean!!.dataType?.type ?: "") {
                "int" -> {
                    val colorInt = Color.parseColor("#$hsvColor")
                    MXLog.i("cxk", "colorInt: $colorInt")
                    currentColor = colorInt
                    propertyBean!!.value = colorInt
                }

                else -> {
                    currentColor = it
                    propertyBean!!.value = SceneUtil.propertyHsvColor(it)
                }
            }
            // These are the first four hex digits, compared with the leading digits of the preset
            // constants: 0x6464 padded to eight digits starts with "0000", 0x78006464 starts with
            // "7800" and 0xF0006464 starts with "f000".
            val cleanHue = hsvColor.slice(0..3).toString()
            if (cleanHue.lowercase() != "0000") {
                binding.red.background = normalRed
            }
            if (cleanHue.lowercase() != "7800") {
                binding.green.background = normalGreen
            }
            if (cleanHue.lowercase() != "f000") {
                binding.blue.background = normalBlue
            }
        }
        // Updates only the percentage label; the property value changes only through the picker's
        // selection listener.
        binding.saturationBar.setOnProgressChangedListener {
            binding.tvSaturation.text = "$it%"
        }
        binding.valueBar.setOnProgressChangedListener {
            binding.tvValue.text = "$it%"
        }

        // An int property stores the raw constant, and any other type stores the map converted
        // from that constant; then the picker moves and the ring goes to button 0.
        binding.red.setOnClickListener {
            val color = HSVutils.HEXtoColor(Integer.toHexString(0x6464))
            propertyBean!!.value = if (propertyBean!!.dataType?.type == "int") 0x6464 else SceneUtil.propertyHsvColor(color)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(0x6464)))
            colorFastSwitch(0)
        }
        binding.green.setOnClickListener {
            val color = HSVutils.HEXtoColor(Integer.toHexString(0x78006464))
            propertyBean!!.value = if (propertyBean!!.dataType?.type == "int") 0x78006464 else SceneUtil.propertyHsvColor(color)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(0x78006464)))
            colorFastSwitch(1)
        }
        binding.blue.setOnClickListener {
            // The literal 0xF0006464 is larger than Int.MAX_VALUE, so it is a Long; toInt() wraps
            // 4026557540 to -268409756, and Integer.toHexString gives back "f0006464".
            val color = HSVutils.HEXtoColor(Integer.toHexString(0xF0006464.toInt()))
            propertyBean!!.value = if (propertyBean!!.dataType?.type == "int") 0xF0006464.toInt() else SceneUtil.propertyHsvColor(color)
            binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(0xF0006464.toInt())))
            colorFastSwitch(2)
        }

        //通过双击选择任意颜色
        var lastClickTime: Long = 0
        // lastClickTime starts at 0, so the first click always opens a window. That click sets
        // clickCount to 2, and any later click less than a second after it opens the dialog,
        // because neither value is reset on the second click.
        var clickCount = 0
        binding.colorDoubleClick.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > 1000) { // 超过 1 秒内的点击不作为双击
                clickCount = 1
                clickCount++
                lastClickTime = currentTime
                return@setOnClickListener
            }
            if (clickCount != 2) {
                return@setOnClickListener
            }
            // 确认为双击事件
            MXDialog.Builder(context)
                .title(context.getString(R.string.mx_color))
                .edittextText("%06X".format(binding.color.color and 0xFFFFFF))
                .edittextBg(generateStoke(2, ContextCompat.getColor(context, AppConfigManager.appColorRes), 8))
                .edittextKeyListener(object : NumberKeyListener() {
                    // 只允许输入16进制字符
                    override fun getAcceptedChars(): CharArray = "0123456789abcdefABCDEF".toCharArray()

                    // Plain text input; the accepted-chars list above does the actual filtering to
                    // hex digits.
                    override fun getInputType(): Int = InputType.TYPE_CLASS_TEXT
                })
                .leftButton(context.getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
                .rightButton(context.getString(R.string.mx_confirm)) { dialog, inputText ->
                    if (inputText.isNullOrBlank()) {
                        // Returns without cancelling, so the dialog stays open for another try.
                        ToastUtil.showToast(context, context.getString(R.string.mx_no_input))
                        return@rightButton
                    }
                    // 获取输入框中的颜色字符串
                    var colorInt: Int
                    val colorString = inputText.trim().toString()

                    // 在6码位前加“0”补位
                    val fixedColorString = colorString.takeLast(8).padStart(if (colorString.length > 6) 8 else 6, '0')
                    colorInt = Color.parseColor("#$fixedColorString")
                    // Only struct and int properties are written here. Other types keep whatever
                    // value they already hold.
                    if (propertyBean!!.dataType?.type == "struct") {
                        propertyBean!!.value = SceneUtil.propertyHsvColor(colorInt)
                    } else if (propertyBean!!.dataType?.type == "int") {
                        // Uses the same HSV hex conversion as the picker's listener, so both paths
                        // store the same packed form.
                        propertyBean!!.value = Color.parseColor("#${HSVutils.toHSVHexSanOpcoder(colorInt)}")
                    }
                    // 设置颜色
                    binding.color.setColor(colorInt)
                    dialog.cancel()
                }.create().show()
        }
        // The toggle starts out unselected until setProperty or a click changes it.
        binding.valueState.background = unSelectDrawable
        binding.flState.setOnClickListener {
            // The new state is the inverse of valueState's selection rather than flState's own,
            // and updateValueState then brings valueState into line.
            it.isSelected = !binding.valueState.isSelected
            updateValueState(it.isSelected)
            if (it.isSelected) {
                stateChangedListener?.invoke(1)
            }
        }
    }

    /**转变标准色背景*/
    private fun colorFastSwitch(index: Int) {
        binding.red.apply {
            if (index == 0) {
                selectFastPropertySwitch.setTint(Color.RED)
                background = selectFastPropertySwitch
            } else background = normalRed
        }

        binding.green.apply {
            if (index == 1) {
                selectFastPropertySwitch.setTint(Color.GREEN)
                background = selectFastPropertySwitch
            } else background = normalGreen
        }

        binding.blue.apply {
            if (index == 2) {
                selectFastPropertySwitch.setTint(Color.BLUE)
                background = selectFastPropertySwitch
            } else background = normalBlue
        }
    }

    /**
     * A null return tells the caller the property is switched off, even though the bean still
     * holds a value.
     */
    override fun getProperty(): PropertyBean? {
        if (binding.valueState.isSelected) {
            return propertyBean
        }
        return null
    }

    override fun isSetDefaultValue(isSetDefault: Boolean) {
        super.isSetDefaultValue(isSetDefault)
    }

    /**
     * For "struct", a missing value is filled with the default color in map form and the toggle
     * stays off, while a stored map turns the toggle on. Other types go through formatColor; if
     * currentColor is then -1, the default constant is stored, otherwise the color is stored and
     * the toggle turned on.
     */
    override fun setProperty(bean: PropertyBean) {
        this.propertyBean = bean
        binding.identifer.text = bean.name
        when (bean.dataType?.type ?: "") {
            "struct" -> {
                if (bean.value == null) {
                    currentColor = HSVutils.HEXtoColor(Integer.toHexString(0x6464))
                    this.propertyBean!!.value = (SceneUtil.propertyHsvColor(currentColor))
                } else {
                    // Only the Map type is checked at runtime, so a value that is not a Map throws
                    // ClassCastException.
                    @Suppress("UNCHECKED_CAST") val map = bean.value as Map<String, Double>
                    currentColor = SceneUtil.hsvToColorInt(map)
                    this.propertyBean!!.value = bean.value
                    binding.valueState.isSelected = true
                    binding.valueState.background = selectDrawable
                    binding.layoutColor.visibility = VISIBLE
                }
                binding.color.setColor(currentColor)
            }
            else -> {
                // When bean.value is null, currentColor keeps whatever an earlier call or the
                // picker left in it, so the -1 test passes only if neither has set it.
                if (bean.value != null) currentColor = (bean.value as Number).formatColor().toInt()
                if (currentColor == -1) {
                    binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(0x6464)))
                    this.propertyBean!!.value = 0x6464
                } else {
                    binding.color.setColor(HSVutils.HEXtoColor(Integer.toHexString(currentColor)))
                    this.propertyBean!!.value = (currentColor)
                    updateValueState(true)
                }
            }
        }
    }

    /**
     * A null selected leaves the selection and its visuals unchanged and applies only the enabled
     * flag; disableClick true stops the toggle from responding to taps.
     */
    override fun updateValueState(selected: Boolean?, disableClick: Boolean) {
        selected?.let {
            if (it) {
                binding.valueState.isSelected = true
                binding.identifer.setTextColor(ContextCompat.getColor(context, AppConfigManager.appColorRes))
                binding.valueState.background = selectDrawable
                binding.layoutColor.visibility = VISIBLE
            } else {
                binding.valueState.isSelected = false
                binding.identifer.setTextColor(context.getColor(R.color.global_primary_text_color))
                binding.valueState.background = unSelectDrawable
                binding.layoutColor.visibility = GONE
            }
        }
        binding.flState.isEnabled = !disableClick
    }

}
