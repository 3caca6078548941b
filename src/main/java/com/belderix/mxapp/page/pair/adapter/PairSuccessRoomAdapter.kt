/*
 * Shows rooms as selectable chips, highlighting the one whose room_id equals selectedRoomId. The
 * adapter never changes that id by itself; the click listener has to call setSelectedRoomId.
 */
package com.belderix.mxapp.page.pair.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.page.pair.databinding.ItemPairSuccessRoomBinding

/** The home's rooms (the last one "+" adds a room); a tap reports the room id, -1 for "+". */
class PairSuccessRoomAdapter : BaseAdapter<ItemPairSuccessRoomBinding>() {
    val items = mutableListOf<RoomBean>()
    private var selectedRoomId: Int? = null
    private var itemClick: ((Int) -> Unit)? = null

    fun setItemClickListener(click: (Int) -> Unit) {
        itemClick = click
    }

    fun setRoomList(list: List<RoomBean>?) {
        items.clear()
        // A null list leaves the adapter empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setSelectedRoomId(roomId: Int?) {
        selectedRoomId = roomId
        // Redraws all chips, since the old and the new highlight can be any rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getViewBinding(parent: ViewGroup) =
        ItemPairSuccessRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemPairSuccessRoomBinding>, position: Int) {
        val room = items[position]
        holder.binding.content.text = room.name
        // A null selectedRoomId matches no room, so nothing is highlighted.
        holder.binding.content.isSelected = room.room_id == selectedRoomId
        // The id comes from the room captured at bind time.
        holder.itemView.setOnClickListener { itemClick?.invoke(room.room_id) }
    }
}
