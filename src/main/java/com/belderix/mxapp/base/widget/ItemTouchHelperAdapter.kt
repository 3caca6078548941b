package com.belderix.mxapp.base.widget

/**
 * An adapter whose items [SimpleItemTouchHelperCallback] can reorder by dragging.
 */
interface ItemTouchHelperAdapter {
    /** Moves the item at [fromPosition] to [toPosition] and notifies the change. */
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
