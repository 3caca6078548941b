package com.belderix.mxapp.page.group.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.page.group.databinding.ItemGroupRoomBinding

/** The room grid of the group pages: a tap picks a room, a second tap on it picks none. */
class GroupRoomAdapter : BaseAdapter<ItemGroupRoomBinding>() {
    private val list = mutableListOf<RoomBean>()
    private var selectedRoomId: Int? = null

    fun setData(rooms: List<RoomBean>) {
        list.clear()
        list.addAll(rooms)
        notifyDataSetChanged()
    }

    /** The picked room's id, null when none is picked. */
    fun getSelectedRoomId(): Int? = selectedRoomId

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup) = ItemGroupRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemGroupRoomBinding>, position: Int) {
        val room = list[position]
        holder.binding.root.text = room.name
        holder.binding.root.isSelected = room.room_id == selectedRoomId
        holder.binding.root.setOnClickListener {
            selectedRoomId = if (selectedRoomId == room.room_id) null else room.room_id
            notifyDataSetChanged()
        }
    }
}
