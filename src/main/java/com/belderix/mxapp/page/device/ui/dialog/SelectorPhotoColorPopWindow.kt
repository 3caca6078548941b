package com.belderix.mxapp.page.device.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

/** The photo's colours as a row of swatches (HSV triples); a tap hands the swatch's HSV to [onPick]. */
class SelectorPhotoColorPopWindow(private val activity: Activity, private val onPick: (FloatArray) -> Unit) :
    PopupWindow(LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    fun setDatas(colors: List<FloatArray>) {
        val row = contentView as LinearLayout
        row.removeAllViews()
        colors.forEach { hsv ->
            row.addView(View(activity).apply {
                setBackgroundColor(Color.HSVToColor(hsv))
                setOnClickListener { onPick(hsv) }
            }, LinearLayout.LayoutParams(0, 120, 1f))
        }
    }
}
