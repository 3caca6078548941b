/*
 * Shows a reorderable list of scenes in a RecyclerView, keeping its own copy of the rows, which
 * callers fill through data or appendAndNotify and shrink through removeAndNotify. Drag steps
 * arrive through onItemMove, which swaps the two rows and then calls the sort callback. The remove
 * icon only reports the row's current position to the remove callback, so removing the row is left
 * to the caller.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coil.load

import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.widget.ItemTouchHelperAdapter
import com.belderix.mxapp.page.scene.databinding.ItemEventBoundSceneBinding

import java.util.Collections

class EventBoundSceneAdapter(
    private val remove: (index: Int) -> Unit,
    private val sort: () -> Unit
) :
    BaseAdapter<ItemEventBoundSceneBinding>(), ItemTouchHelperAdapter {
    private val listData: MutableList<SceneBean> = mutableListOf()

    /** The live list (later moves and removals show through it); setting it copies the rows. */
    var data: List<SceneBean>
        get() = listData
        set(list) {
            listData.clear()
            listData.addAll(list)
            notifyDataSetChanged()
        }

    fun appendAndNotify(sceneBean: SceneBean) {
        listData.add(sceneBean)
        notifyItemInserted(listData.size - 1)
        // Rebinds just the new last row: after adding a fourth scene this is position 3 with count
        // 1.
        notifyItemRangeChanged(listData.size - 1, 1)
    }

    fun removeAndNotify(removePos: Int) {
        listData.removeAt(removePos)
        notifyItemRemoved(removePos)
        // Rebinds the rows that shifted up: with five rows, removing position 1 leaves four and
        // rebinds positions 1 to 3.
        notifyItemRangeChanged(removePos, listData.size - removePos)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(listData, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        // Runs after every swap, so the callback sees each intermediate order during a drag.
        sort()
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemEventBoundSceneBinding {
        return ItemEventBoundSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemEventBoundSceneBinding>, position: Int) {

        val bean = listData[position]
        // Reads the holder's current position at click time, so it stays correct after moves too.
        holder.binding.ivRemove.setOnClickListener {
            val currentPos = holder.adapterPosition
            // adapterPosition is negative while the holder is not bound to a row, for example
            // during a removal animation, so those clicks are dropped.
            if (currentPos >= 0) remove(currentPos)
        }
        holder.binding.ivRemove.visibility = View.VISIBLE
        holder.binding.ivEdit.visibility = View.VISIBLE

        holder.binding.deviceIcon.load(bean.icon_image)
        if (bean.icon_color.isNotEmpty()) {
            // icon_color is stored without the leading hash, and parseColor throws on a malformed
            // value.
            val iconColor = Color.parseColor("#${bean.icon_color}")
            holder.binding.deviceIcon.imageTintList = ColorStateList.valueOf(iconColor)
        } else {
            // Clears any tint a recycled holder kept from an earlier row.
            holder.binding.deviceIcon.imageTintList = null
        }
        holder.binding.deviceName.text = bean.name
    }
}
