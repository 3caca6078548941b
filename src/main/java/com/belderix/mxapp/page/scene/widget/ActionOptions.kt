package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.scene.util.formatInt

/**
 * The action dialog's plain rows: a property name and its values as choices (ActionSwitch, ActionEnum), a slider
 * (ActionProgress) or a take-as-is row (ActionStruct). Tapping the chosen value again unchooses it. The state
 * listener gets the chosen value as an Int, -1 when nothing is chosen.
 */
abstract class ActionOptionRow(context: Context) : LinearLayout(context), IDeviceActionView {
    protected var bean: PropertyBean? = null
    protected var chosen: Any? = null
    private var disabled = false
    private var stateListener: ((Int) -> Unit)? = null
    protected val title = TextView(context)

    init {
        orientation = VERTICAL
        addView(title)
    }

    fun setStateChangedListener(listener: (Int) -> Unit) { stateListener = listener }

    protected fun choose(value: Any?) {
        if (disabled) return
        chosen = if (value == chosen) null else value
        show()
        stateListener?.invoke(chosen?.let { formatInt(it) } ?: -1)
    }

    protected abstract fun show()

    override fun getProperty(): PropertyBean? = chosen?.let { bean?.copy(value = it) }

    override fun setProperty(bean: PropertyBean) {
        this.bean = bean
        title.text = bean.name ?: bean.identifier
        chosen = bean.value
        build(bean)
        show()
    }

    protected abstract fun build(bean: PropertyBean)

    override fun updateValueState(selected: Boolean?, disableClick: Boolean) {
        if (selected == false) chosen = null
        disabled = disableClick
        alpha = if (disableClick) 0.4f else 1f
        show()
    }
}

/** Value -> name pairs of an enum or bool property's specs, e.g. {"0": "Off", "1": "On"}. */
open class ActionEnum(context: Context) : ActionOptionRow(context) {
    private val options = mutableListOf<Pair<Int, TextView>>()

    override fun build(bean: PropertyBean) {
        (bean.dataType?.specs as? Map<*, *>)?.forEach { (key, name) ->
            val value = key.toString().toIntOrNull() ?: return@forEach
            val option = TextView(context).apply {
                text = name.toString()
                setPadding(dp2px(12), dp2px(8), dp2px(12), dp2px(8))
                setOnClickListener { choose(if (chosen != null && formatInt(chosen) == value) chosen else value) }
            }
            options += value to option
            addView(option)
        }
    }

    override fun show() {
        options.forEach { (value, view) -> view.isSelected = chosen != null && formatInt(chosen) == value }
    }
}

class ActionSwitch(context: Context) : ActionEnum(context)

/** A number between the specs' min and max, moved in steps of the specs' step. */
class ActionProgress(context: Context) : ActionOptionRow(context) {
    private val bar = SeekBar(context)
    private var min = 0.0
    private var step = 1.0
    private var lightMode = false

    fun setLightMode(light: Boolean) { lightMode = light }

    override fun build(bean: PropertyBean) {
        val specs = bean.dataType?.specs as? Map<*, *>
        min = specs?.get("min")?.toString()?.toDoubleOrNull() ?: 0.0
        val max = specs?.get("max")?.toString()?.toDoubleOrNull() ?: 100.0
        step = specs?.get("step")?.toString()?.toDoubleOrNull()?.takeIf { it > 0 } ?: 1.0
        bar.max = ((max - min) / step).toInt()
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) choose(valueAt(progress))
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        addView(bar)
    }

    /** Whole numbers stay Int, e.g. min 1 step 1 at position 49 gives 50; step 0.5 gives 25.5. */
    fun valueAt(progress: Int): Any = (min + progress * step).let { if (it % 1.0 == 0.0) it.toInt() else it }

    fun setValue(value: Number) = choose(value.toDouble().let { if (it % 1.0 == 0.0) it.toInt() else it })

    override fun show() {
        chosen?.toString()?.toDoubleOrNull()?.let { bar.progress = ((it - min) / step).toInt() }
        title.text = listOfNotNull(bean?.name ?: bean?.identifier, chosen?.toString()).joinToString(": ")
    }
}

/** A struct property is taken with the value it holds; tapping the row chooses or unchooses it. */
class ActionStruct(context: Context) : ActionOptionRow(context) {
    override fun build(bean: PropertyBean) {
        title.setOnClickListener { choose(bean.value ?: emptyMap<String, Any>()) }
    }

    override fun show() { title.isSelected = chosen != null }
}
