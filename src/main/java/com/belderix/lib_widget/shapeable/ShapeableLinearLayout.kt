package com.belderix.lib_widget.shapeable

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that clips its children to the outline of its (rounded) background.
 */
class ShapeableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        clipToOutline = true
    }
}
