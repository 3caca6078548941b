package com.belderix.module_base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView no taller than half the screen, so a long list scrolls inside its dialog.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val cap = resources.displayMetrics.heightPixels / 2
        val size = MeasureSpec.getSize(heightSpec)
        val capped = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > cap) {
            MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, capped)
    }
}
