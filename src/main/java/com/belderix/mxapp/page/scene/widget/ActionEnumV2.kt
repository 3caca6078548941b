/*
 * Shows one enum property as a row with a toggle and, once the toggle is on, the chosen option's
 * label, which opens a PropertyEnumDialog for picking another option. The PropertyBean passed to
 * setProperty is shared state: the dialog callback writes the picked value into it, and checkValue
 * fills in the first spec key when the row is selected with no value. checkValue is where the row
 * switches between its two looks, and both click handlers and setProperty go through it.
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.LayoutActionEnumV2Binding
import com.belderix.mxapp.page.scene.ui.dialog.PropertyEnumDialog
import com.belderix.mxapp.scene.util.formatInt

class ActionEnumV2 : LinearLayout, IDeviceActionViewV2 {
    private lateinit var normalSwitch: Drawable
    private lateinit var selectSwitch: Drawable
    /**
     * Set only by setProperty and read by the selected branch of checkValue, so setProperty must
     * run before the toggle is switched on.
     */
    private lateinit var propertyBean: PropertyBean
    private lateinit var binding: LayoutActionEnumV2Binding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutActionEnumV2Binding.inflate(LayoutInflater.from(context), this, true)
        initView()
        initEvent()
    }

    private fun initView() {
        normalSwitch = generateShape(context.getColor(R.color.global_dividers_color), 10)
        selectSwitch = generateStoke(3, context.getColor(R.color.global_main_color), 10)

        binding.root.background = generateShape(context.getColor(R.color.global_background_third), 16)
    }

    private fun initEvent() {
        binding.viewColor.setOnClickListener { view: View ->
            view.isSelected = !view.isSelected
            checkValue(view.isSelected)
        }
        // The dialog result becomes the bean's value and forces the selected look, so the new
        // option's label is shown at once.
        binding.clEnum.setOnClickListener {
            PropertyEnumDialog(context, propertyBean) {
                propertyBean.value = it
                checkValue(true)
            }.create().show()
        }
    }

    override fun getProperty(): PropertyBean? = propertyBean

    override fun setProperty(bean: PropertyBean) {
        propertyBean = bean
        binding.propertyName.text = bean.name
        // isSetDefaultValue must be called before this for needDefaultValue to count; with it set,
        // an empty value gets the first spec key.
        checkValue(needDefaultValue || propertyBean.value != null)
    }

    override fun isPropertySelected() = binding.viewColor.isSelected

    private var needDefaultValue = false

    override fun isSetDefaultValue(set: Boolean) {
        needDefaultValue = set
    }

    private fun checkValue(selected: Boolean) {
        if (!selected) {
            binding.viewColor.isSelected = false
            binding.propertyName.setTextColor(context.getColor(R.color.global_primary_text_color))
            binding.clEnum.visibility = GONE
            binding.viewColor.background = normalSwitch
        }else{
            binding.let {
                it.viewColor.isSelected = true
                it.propertyName.setTextColor(context.getColor(R.color.global_main_color))
                if (propertyBean.value == null) {
                   // Writes the first key of the specs map into the bean's value, so a freshly
                   // selected row starts on an option; with no specs the value stays null.
                   getEnumKey()
                }
                val enumName = getEnumName(propertyBean.value.formatInt())
                it.clEnum.visibility = VISIBLE
                it.viewColor.background = selectSwitch
                it.enumName.text = enumName
            }
        }
    }

    private fun getEnumName(value: Int): String {
        val specs = propertyBean.dataType?.specs
        var result: String = ""
        specs?.forEach {
            // Keys and value are compared as strings, so a key of 2 matches the value 2 whatever
            // the key's type; the last match wins, and no match gives an empty label.
            if ("${it.key}" == "$value") {
                result = it.value.toString()
            }
        }
        return result;
    }

    private fun getEnumKey(): Int {
        val specs = propertyBean.dataType?.specs
        if (specs != null) {
            val keys = specs.keys
            if (keys.isNotEmpty()){
                val k = keys.first()
                val formatInt = k.formatInt()
                propertyBean.value = formatInt
               return formatInt
            }
        }
       return 0
    }
}
