/*
 * Lists devices grouped by room for a selection dialog, drawing each room's run of rows as one
 * rounded block with a room header above its first row. The header and the rounded corners are
 * chosen by comparing roomId with the neighbouring rows, so rows of one room are expected to be
 * adjacent in the list given to setData. Tapping a device flips its isSelected flag, and tapping a
 * room's all-select icon selects or clears that whole room, but only while MXMesh reports a
 * connection. After either tap the whole list is redrawn and the currently selected beans are
 * passed to the constructor callback.
 */
package com.belderix.mxapp.page.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.Coil
import coil.request.ImageRequest
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.databinding.ItemGroupListDialogStyleBinding
import com.belderix.sdk.mesh.MXMesh

class GroupDeviceDialogAdapter(private val itemClickListener: (List<GroupItemBean>) -> Unit) : BaseAdapter<ItemGroupListDialogStyleBinding>() {

    /**
     * Holds the same bean objects the caller passed in, and the click handlers change isSelected
     * on those beans directly.
     */
    private val list = mutableListOf<GroupItemBean>()
    /**
     * Codes returned by calPosition that decide which corners of a row's block are rounded.
     */
    private var Start = 0
    private val Mid = 1
    private val End = 2
    private val Full = 3
    /**
     * Taken from the parent in getViewBinding and used in onBindViewHolder to read colours.
     */
    private lateinit var context: Context

    fun setData(list: List<GroupItemBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(): List<GroupItemBean> {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemGroupListDialogStyleBinding {
        context = parent.context
        return ItemGroupListDialogStyleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemGroupListDialogStyleBinding>, position: Int) {

        val bean = list[position]

        val shouldShowRoomName = shouldShowRoomName(position)

        if (shouldShowRoomName) {
            holder.binding.llRoom.visibility = View.VISIBLE
            holder.binding.tvRoomName.text = bean.roomName
        } else {
            holder.binding.llRoom.visibility = View.GONE
        }
        val calPosition = calPosition(position)
        // Example: a room with three rows gets Start, Mid and End, so only the first row's top
        // corners and the last row's bottom corners get 16; a room with one row is Full and all
        // four corners are rounded.
        val topStart = if (calPosition == Start || calPosition == Full) 16 else 0
        val topEnd = if (calPosition == Start || calPosition == Full) 16 else 0
        val bottomStart = if (calPosition == End || calPosition == Full) 16 else 0
        val bottomEnd = if (calPosition == End || calPosition == Full) 16 else 0
        val radius = ShapeRadius(topStart, topEnd, bottomStart, bottomEnd)
        holder.binding.llDevice.background = generateShape(context.getColor(R.color.global_background_second), radius)
        //全选(房间下至少有一个未选中)
        val filter = list.filter { it.roomId == bean.roomId }.filter { !it.isSelected }
        // filter holds this room's unselected rows, so an empty filter means the whole room is
        // selected; that picks the selected icon here and the clearing branch on tap.
        val ivRoomAllSelect = holder.binding.ivRoomAllSelect
        Coil.imageLoader(ivRoomAllSelect.context).enqueue(
            ImageRequest.Builder(ivRoomAllSelect.context)
                .data(if (filter.isEmpty()) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
                .target(ivRoomAllSelect)
                .build()
        )
        val icon = holder.binding.icon
        Coil.imageLoader(icon.context).enqueue(
            ImageRequest.Builder(icon.context).data(bean.image).target(icon).build()
        )
        // Falls back to productName when the device name is empty.
        holder.binding.tvDeviceName.text = bean.name.ifEmpty { bean.productName }
        val ivDeviceSelect = holder.binding.ivDeviceSelect
        Coil.imageLoader(ivDeviceSelect.context).enqueue(
            ImageRequest.Builder(ivDeviceSelect.context)
                .data(if (bean.isSelected) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
                .target(ivDeviceSelect)
                .build()
        )
        holder.binding.root.alpha = 1f
        //点击设备区域
        holder.binding.llDevice.setOnClickListener {
            // The room icon on other rows of the same room depends on this flag, so the whole list
            // is notified instead of only this item.
            bean.isSelected = !bean.isSelected
            notifyDataSetChanged()
            list.filter { it.isSelected }.also(itemClickListener)
        }
        //点击全选
        holder.binding.ivRoomAllSelect.setOnClickListener {
            // Room toggling does nothing while the mesh is not connected, but single device taps
            // have no such check.
            if (!MXMesh.isConnected()) return@setOnClickListener
            //不满足全选为设备全选 反之 全未选
            if (filter.isEmpty()) {
                // Example: in a room with 2 of 3 rows selected, filter is not empty, so the else
                // branch runs and all 3 rows end up selected.
                list.filter { bean.roomId == it.roomId }.forEach {
                    //当前整个房间都是选中 则变为未选中
                    it.isSelected = false
                }
            } else {
                list.filter { bean.roomId == it.roomId }.forEach {
                    it.isSelected = true
                }
            }
            //刷新列表
            notifyDataSetChanged()
            list.filter { it.isSelected }.also(itemClickListener)
        }
    }

    /**
     * Compares roomId, as calPosition does.
     */
    private fun shouldShowRoomName(position: Int): Boolean {
        // The first row always starts a room block, so it always gets a header.
        if (position == 0) {
            return true
        } else {
            val previousItem = list[position - 1]
            val currentItem = list[position]
            return previousItem.roomId != currentItem.roomId
        }
    }

    private fun calPosition(position: Int): Int {
        val name = list[position].roomId
        // The last row has no next row, so nextName is null for it.
        val nextName = if (position + 1 < itemCount) list[position + 1].roomId else null
        if (position == 0) {
            return if (nextName == name) {
                Start
            } else {
                Full
            }
        } else {
            val previousName = list[position - 1].roomId
            // Example: for roomIds A, A, B, index 0 is Start, index 1 is End because only its
            // previous row matches, and index 2 is Full because neither neighbour matches.
            return if (name == previousName && nextName == name) {
                Mid
            } else if (previousName == name) {
                End
            } else if (name == nextName) {
                Start
            } else {
                Full
            }
        }
    }

}
