package com.belderix.mxapp.page.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding

/** The home's devices outside the room being edited; the row button offers one to the room (add listener). */
class RoomEditDevicesOutsideAdapter(@Suppress("UNUSED_PARAMETER") owner: Any? = null) :
    RecyclerView.Adapter<RoomEditDevicesAdapter.Holder>() {
    private val devices = mutableListOf<DeviceBean>()
    private var addListener: ((DeviceBean) -> Unit)? = null

    fun setAddListener(listener: (DeviceBean) -> Unit) = apply { addListener = listener }

    fun notifyList(list: List<DeviceBean>) {
        devices.clear()
        appendNotifyList(list)
    }

    fun appendNotifyList(list: List<DeviceBean>) {
        devices.addAll(list)
        notifyDataSetChanged()
    }

    /** A device taken out of the room comes back to this list. */
    fun removeFromRoom(device: DeviceBean) {
        devices.add(device)
        notifyItemInserted(devices.size - 1)
    }

    /** A device moved into the room leaves this list. */
    fun addToRoom(device: DeviceBean) {
        val index = devices.indexOf(device)
        if (index >= 0) {
            devices.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RoomEditDevicesAdapter.Holder(ItemRoomDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RoomEditDevicesAdapter.Holder, position: Int) {
        val device = devices[position]
        holder.binding.tvDeviceName.text = device.nickName.ifEmpty { device.name }
        holder.binding.tvRoom.text = device.roomName
        holder.binding.ivEdit.setOnClickListener { addListener?.invoke(device) }
    }

    override fun getItemCount() = devices.size
}
