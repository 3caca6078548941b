/*
 * Reserves a title-bar gap above each row that starts a new initial, then paints the bar and its
 * letter into that gap. Rows are compared by the upper-cased first character of the pinyin in
 * Chinese, or of the English name otherwise. The list must follow the adapter's order, because
 * adapter positions index straight into it.
 */
package com.belderix.mxapp.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.base.bean.CountryBean
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.dp2px

/**
 * Letter titles over the region list: a bar with the initial above the first entry of each letter.
 */
class RegionTitleItemDecoration(private val context: Context, private val list: List<CountryBean>) :
    RecyclerView.ItemDecoration() {
    private val titleHeight = dp2px(28)
    private val bgPaint = Paint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = dp2px(14).toFloat() }

    fun backgroundColor(colorRes: Int) = apply { bgPaint.color = context.getColor(colorRes) }

    fun textColor(colorRes: Int) = apply { textPaint.color = context.getColor(colorRes) }

    private fun initial(position: Int): String {
        val bean = list[position]
        return (if (LanguageUtil.isZh()) bean.pinyin else bean.en_name)[0].toString().uppercase()
    }

    /**
     * The range check is needed because getChildAdapterPosition returns NO_POSITION (-1) for views
     * being removed. With Albania, Angola, Benin, only positions 0 and 2 start groups.
     */
    private fun startsGroup(position: Int) =
        position in list.indices && (position == 0 || initial(position) != initial(position - 1))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (startsGroup(parent.getChildAdapterPosition(view))) outRect.top = titleHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsGroup(position)) continue
            // The bar fills the gap that getItemOffsets left, ending at the child's top edge.
            val top = (child.top - titleHeight).toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), bgPaint)
            // The text baseline sits one third of the bar height above the child's top.
            c.drawText(initial(position), parent.paddingLeft + dp2px(16).toFloat(), child.top - titleHeight / 3f, textPaint)
        }
    }
}
