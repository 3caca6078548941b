/*
 * Renders a flat list that mixes room headers and devices, and uses only each entry's type to
 * choose the view type and style. Headers are bold, cannot be tapped, and show a fallback text
 * when the room has no name. A tap on a device either reports the device with its position or,
 * when selectable, toggles it in a selection kept by the adapter and reports the whole selection.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R

/**
 * Devices by room: a RoomBeanWrapper row is the room's header, a SceneDeviceBean row a device; tapping a device adds it,
 * or with [selectable] selects or unselects it (the selected devices go to the selected listener).
 */
class MultiControlDeviceAdapter(private val selectable: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<Any> = mutableListOf()
        set(value) { field = value; notifyDataSetChanged() }
    var itemAddListener: ((Int, SceneDeviceBean) -> Unit)? = null
    /**
     * The selection is kept across data changes and matched by equals. A device equal to one
     * selected earlier therefore still shows as selected after the list is replaced.
     */
    private val selected = ArrayList<SceneDeviceBean>()
    private var itemSelectedListener: ((List<SceneDeviceBean>) -> Unit)? = null

    fun setItemSelectedListener(listener: (List<SceneDeviceBean>) -> Unit) {
        itemSelectedListener = listener
    }

    /**
     * Returns 0 for room headers and 1 for anything else, and onCreateViewHolder styles rows by
     * the same two values.
     */
    override fun getItemViewType(position: Int) = if (data[position] is RoomBeanWrapper) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12))
        if (viewType == 0) {
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(context.getColor(R.color.global_ordinary_text_color))
        } else {
            setTextColor(context.getColor(R.color.global_primary_text_color))
            if (selectable) { setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scene_selector_round, 0, 0, 0); compoundDrawablePadding = dp2px(12) }
        }
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        when (val item = data[position]) {
            is RoomBeanWrapper -> { view.text = item.room_name?.ifEmpty { null } ?: view.context.getString(R.string.mx_no_set); view.setOnClickListener(null) }
            is SceneDeviceBean -> {
                view.text = item.nick_name ?: item.name
                view.isSelected = item in selected
                view.setOnClickListener {
                    if (selectable) {
                        if (!selected.remove(item)) selected.add(item)
                        notifyItemChanged(holder.bindingAdapterPosition)
                        // The listener gets the adapter's own list, not a snapshot, so later taps
                        // keep changing what it holds.
                        itemSelectedListener?.invoke(selected)
                    } else {
                        itemAddListener?.invoke(holder.bindingAdapterPosition, item)
                    }
                }
            }
        }
    }

    override fun getItemCount() = data.size
}
