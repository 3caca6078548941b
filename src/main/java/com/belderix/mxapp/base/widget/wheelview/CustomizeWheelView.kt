package com.belderix.mxapp.base.widget.wheelview

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A scroll wheel over a list of text items, built on NumberPicker (no wrap-around, no typing).
 */
class CustomizeWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var items: List<String> = emptyList()

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    /** The item in the middle of the wheel; "" before [setItems]. */
    val seletedItem: String
        get() = items.getOrElse(value) { "" }

    /**
     * Kept for callers: NumberPicker always shows one item above and below the selection, so the
     * number of visible neighbours ([offset]) does not change.
     */
    fun setOffset(offset: Int) = Unit

    fun setItems(list: List<String>) {
        items = list.toList()
        displayedValues = null
        minValue = 0
        maxValue = (items.size - 1).coerceAtLeast(0)
        if (items.isNotEmpty()) displayedValues = items.toTypedArray()
        wrapSelectorWheel = false
    }

    /** Selects the item at [position] without calling the listener. */
    fun setSeletion(position: Int) {
        value = position
    }

    /** Same as [setSeletion]. */
    fun setInitPosition(position: Int) {
        value = position
    }

    /** [listener] gets the index and text of the item a user scrolls to. */
    fun setOnWheelViewListener(listener: (Int, String) -> Unit) {
        setOnValueChangedListener { _, _, newVal -> listener(newVal, items[newVal]) }
    }
}
