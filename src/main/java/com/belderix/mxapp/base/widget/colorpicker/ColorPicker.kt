/*
 * Combines three seek bars into one HSV colour: this bar's progress is the hue in degrees, 0 to
 * 359, and the linked bars give saturation and value as percent. Linking goes both ways, so a user
 * move on any of the three calls changed and the colour listener gets the combined colour; moves
 * made in code, including setColor, do not reach that listener.
 */
package com.belderix.mxapp.base.widget.colorpicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * Hue picker of the colour action row, with its saturation and value bars: a colour is the picked hue with the
 * bars' saturation and value (0-100 %). Listeners get the colour as an ARGB int, e.g. 0xFFFF0000 for red.
 */
class ColorPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    private var saturationBar: SaturationBar? = null
    private var valueBar: ValueBar? = null
    private var listener: ((Int) -> Unit)? = null

    val color: Int
        get() = Color.HSVToColor(floatArrayOf(progress.toFloat(), (saturationBar?.progress ?: 100) / 100f, (valueBar?.progress ?: 100) / 100f))

    init {
        max = 359
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { if (fromUser) changed() }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    internal fun changed() = listener?.invoke(color)

    fun addSaturationBar(bar: SaturationBar) { saturationBar = bar; bar.picker = this }
    fun addValueBar(bar: ValueBar) { valueBar = bar; bar.picker = this }
    fun setOnColorSelectedListener(listener: (Int) -> Unit) { this.listener = listener }

    fun setColor(color: Int) {
        val hsv = FloatArray(3).also { Color.colorToHSV(color, it) }
        // Fractions are truncated, so a round trip can lose a little: a value of 0.502 sets the
        // bar to 50, and reading color back gives 0.5.
        progress = hsv[0].toInt()
        saturationBar?.progress = (hsv[1] * 100).toInt()
        valueBar?.progress = (hsv[2] * 100).toInt()
    }
}

/** A 0-100 % bar of the colour picker; moving it changes the picked colour. */
open class SaturationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {
    internal var picker: ColorPicker? = null
    private var listener: ((Int) -> Unit)? = null

    init {
        max = 100
        progress = 100
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // This listener hears every change, from code too, while the picker is told only
                // of user moves.
                listener?.invoke(progress)
                if (fromUser) picker?.changed()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    fun setOnProgressChangedListener(listener: (Int) -> Unit) { this.listener = listener }
}

/**
 * The value bar: the same 0-100 range starting at 100, told apart only by being linked through
 * addValueBar.
 */
class ValueBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SaturationBar(context, attrs)
