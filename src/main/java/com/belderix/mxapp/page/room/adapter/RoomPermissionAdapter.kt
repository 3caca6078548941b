/*
 * Shows rooms as rows, each with a round selected or unselected icon, and keeps the selected room
 * ids in a separate list from the row data. Tapping a row toggles its id, redraws that row and
 * passes the selection list and the tapped room to the listener. selectAll and select replace the
 * whole selection. setData replaces the rows but keeps the selection.
 */
package com.belderix.mxapp.page.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.databinding.ItemRoomPermissionBinding

class RoomPermissionAdapter : BaseAdapter<ItemRoomPermissionBinding>() {
    private lateinit var context: Context
    private var itemClickListener: ((ArrayList<Int>, RoomBean) -> Unit)? = null
    private val selectList = ArrayList<Int>()
    private val mList = ArrayList<RoomBean>()
    override fun getViewBinding(parent: ViewGroup): ItemRoomPermissionBinding {
        // The context is captured each time a row view is created, so it cannot be read before the
        // first row exists.
        context = parent.context
        return ItemRoomPermissionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ItemRoomPermissionBinding>,
        position: Int
    ) {
        val bean = mList[position]
        holder.binding.room.setTitle(bean.name)
        holder.binding.room.setImagePadding(dp2px(10))
        holder.binding.room.setImageIcon(
            if (selectList.contains(bean.room_id)) R.drawable.ic_round_selected
            else R.drawable.ic_round_unselected
        )
        holder.itemView.setOnClickListener {
            if (selectList.contains(bean.room_id))
                // In Kotlin this remove call removes the value room_id, not the element at that
                // index, because index removal is the separate removeAt.
                selectList.remove(bean.room_id)
            else
                selectList.add(bean.room_id)
            notifyItemChanged(position)
            // The listener receives the adapter's own list, not a copy, so later taps change the
            // same list it was given.
            itemClickListener?.invoke(selectList, bean)
        }
    }

    fun setItemClickListener(listener: (ArrayList<Int>, RoomBean) -> Unit): RoomPermissionAdapter {
        itemClickListener = listener
        return this
    }

    fun selectAll(isSelectAll: Boolean) {
        selectList.clear()
        if (isSelectAll) {
            // For example, rows with ids 5, 7 and 9 give a selection of [5, 7, 9].
            for (index in 0 until itemCount) {
                val bean = mList[index]
                selectList.add(bean.room_id)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The given ids are stored as they are, even ids that no current row has.
     */
    fun select(roomIds: List<Int>) {
        selectList.clear()
        selectList.addAll(roomIds)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    fun setData(list: List<RoomBean>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the live selection list, which later taps and select calls keep changing.
     */
    val selectedRooms: ArrayList<Int> get() {
        return selectList
    }
}
