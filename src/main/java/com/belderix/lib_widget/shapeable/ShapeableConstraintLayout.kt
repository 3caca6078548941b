package com.belderix.lib_widget.shapeable

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that clips its children to the outline of its (rounded) background.
 */
class ShapeableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        clipToOutline = true
    }
}
