package com.belderix.mxapp.base.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves fixed gaps around every RecyclerView item, in pixels.
 *
 * Positional order is left, right, top, bottom. The other names are what callers say for the
 * gap below an item ([space], [item], [verticalSpace], [lineSpace], [paddingBottom],
 * [marginBottom]) or beside it ([horizontalSpace], [itemSpace]); an explicit side wins.
 */
class RVItemDecorationSpace(
    left: Int? = null,
    right: Int? = null,
    top: Int? = null,
    bottom: Int? = null,
    space: Int? = null,
    item: Int? = null,
    verticalSpace: Int? = null,
    horizontalSpace: Int? = null,
    itemSpace: Int? = null,
    lineSpace: Int? = null,
    paddingBottom: Int? = null,
    marginBottom: Int? = null
) : RecyclerView.ItemDecoration() {
    private val left = left ?: 0
    private val top = top ?: 0
    private val right = right ?: horizontalSpace ?: itemSpace ?: 0
    private val bottom = bottom ?: space ?: item ?: verticalSpace ?: lineSpace ?: paddingBottom ?: marginBottom ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
