package com.belderix.lib_widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * The app's on/off switch. A tap only reports the click: the callers set the new state themselves
 * (isChecked = !isChecked).
 */
class CustomizeSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {
    override fun toggle() {}
}
