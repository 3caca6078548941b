/*
 * Keeps its own copy of a room's devices and changes it in place on drag, removal and append,
 * notifying only the rows that changed. A removal happens here before the remove listener runs, so
 * by then deviceList no longer holds the device.
 */
package com.belderix.mxapp.page.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.widget.ItemTouchHelperAdapter
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding
import java.util.Collections

/**
 * The devices of the room being edited, in the order that is saved; drag reorders (sort listener),
 * the row button takes a device out (remove listener). The default room's devices can't be taken out.
 */
class RoomEditDevicesAdapter(@Suppress("UNUSED_PARAMETER") owner: Any? = null) :
    RecyclerView.Adapter<RoomEditDevicesAdapter.Holder>(), ItemTouchHelperAdapter {
    class Holder(val binding: ItemRoomDeviceBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Null until notifyList or addDeviceList first runs; the item count is 0 meanwhile.
     */
    var deviceList: MutableList<DeviceBean>? = null
        private set
    private var removable = true
    private var removeListener: ((DeviceBean) -> Unit)? = null
    private var sortListener: (() -> Unit)? = null

    fun setRemoveListener(listener: (DeviceBean) -> Unit) = apply { removeListener = listener }
    fun setSortListener(listener: () -> Unit) = apply { sortListener = listener }

    /**
     * The list is copied, so later moves and removals leave the caller's list untouched; in the
     * default room the remove button is hidden.
     */
    fun notifyList(isDefaultRoom: Boolean, list: List<DeviceBean>) {
        removable = !isDefaultRoom
        deviceList = list.toMutableList()
        notifyDataSetChanged()
    }

    fun appendNotifyList(list: List<DeviceBean>) = addDeviceList(list)

    fun addDevice(device: DeviceBean) = addDeviceList(listOf(device))

    fun addDeviceList(list: List<DeviceBean>) {
        // Captured before adding: with 3 rows, adding 2 notifies an insertion at positions 3 and
        // 4.
        val start = itemCount
        deviceList = (deviceList ?: mutableListOf()).apply { addAll(list) }
        notifyItemRangeInserted(start, list.size)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // After the two entries are swapped the sort listener runs, so the screen can read the new
        // order from deviceList.
        deviceList?.let { Collections.swap(it, fromPosition, toPosition) }
        notifyItemMoved(fromPosition, toPosition)
        sortListener?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemRoomDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = deviceList!![position]
        // A blank nickName falls back to name.
        holder.binding.tvDeviceName.text = device.nickName.ifEmpty { device.name }
        holder.binding.tvRoom.text = device.roomName
        holder.binding.ivEdit.visibility = if (removable) View.VISIBLE else View.GONE
        holder.binding.ivEdit.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // A tap on a row that is already leaving the adapter gives -1, which removeAt cannot
            // take.
            if (index < 0) return@setOnClickListener
            deviceList!!.removeAt(index)
            notifyItemRemoved(index)
            removeListener?.invoke(device)
        }
    }

    override fun getItemCount() = deviceList?.size ?: 0
}
