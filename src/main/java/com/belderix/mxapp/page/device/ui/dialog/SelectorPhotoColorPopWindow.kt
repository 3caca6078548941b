/*
 * Shows a full-width pop-up row with one colour swatch per HSV triple given to setDatas, and hands
 * the tapped swatch's HSV to onPick. Each call to setDatas rebuilds the row.
 */
package com.belderix.mxapp.page.device.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.belderix.mxapp.page.device.databinding.ItemPhotoColorBinding
import com.belderix.mxapp.page.device.databinding.PopPhotoColorBinding

/** The photo's colours as a row of swatches (HSV triples); a tap hands the swatch's HSV to [onPick]. */
class SelectorPhotoColorPopWindow(private val activity: Activity, private val onPick: (FloatArray) -> Unit) :
    PopupWindow(PopPhotoColorBinding.inflate(activity.layoutInflater).root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    fun setDatas(colors: List<FloatArray>) {
        val row = contentView as LinearLayout
        // Clearing first makes each call replace the swatches rather than add to them. An empty
        // list leaves an empty row.
        row.removeAllViews()
        colors.forEach { hsv ->
            ItemPhotoColorBinding.inflate(activity.layoutInflater, row, true).root.apply {
                // HSVToColor reads hue 0..360 and saturation and value 0..1 at full alpha, so [0,
                // 1, 1] gives opaque red.
                setBackgroundColor(Color.HSVToColor(hsv))
                setOnClickListener { onPick(hsv) }
            }
        }
    }
}
