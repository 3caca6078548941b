/*
 * Binds a mixed list in which RoomDeviceManagerTitleBean items become title rows and DeviceBean or
 * GroupBean items become item rows. Edit mode is one adapter-wide flag, and switching it rebinds
 * every row, so selection icons and the select-all area appear and the edit icon hides. Selection
 * is not stored in the rows but read from the two id lists at each bind, so the screen changes
 * those lists and then rebinds. Taps are reported by adapter position, and the screen looks the
 * item up in data.
 */
package com.belderix.mxapp.page.room.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.page.room.bean.RoomDeviceManagerTitleBean
import com.belderix.mxapp.page.room.databinding.ItemDeviceEditTitleBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding

/**
 * The home's devices or groups, each room's under a RoomDeviceManagerTitleBean row. In edit mode a row
 * shows whether its iotId / group_id is among [selectedIotIds] / [selectedGroupIds] (the lists the
 * screen keeps) and a title offers select-all; otherwise a row's edit icon calls [detailClick].
 */
class RoomDeviceManagerAdapter(
    private val selectedIotIds: List<String>,
    private val selectedGroupIds: List<Int>,
    val itemClick: (Int) -> Unit,
    val detailClick: (Int) -> Unit,
    val selectedAll: (Int) -> Unit,
) : RecyclerView.Adapter<RoomDeviceManagerAdapter.Holder>() {

    /** Rows [groups] then [devices], with nothing selected (the search page). */
    constructor(
        groups: ArrayList<GroupBean>,
        devices: ArrayList<DeviceBean>,
        itemClick: (Int) -> Unit,
        detailClick: (Int) -> Unit,
        selectedAll: (Int) -> Unit,
    ) : this(emptyList<String>(), emptyList<Int>(), itemClick, detailClick, selectedAll) {
        // The primary constructor has already set data to an empty list, so this assignment runs
        // the setter and notifies.
        data = groups + devices
    }

    private var editState = false

    var data: List<Any> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataEditState(editState: Boolean) {
        this.editState = editState
        notifyDataSetChanged()
    }

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = data.size

    /**
     * Type 0 is a title row and type 1 any other item; onCreateViewHolder picks the layout by the
     * same numbers.
     */
    override fun getItemViewType(position: Int) = if (data[position] is RoomDeviceManagerTitleBean) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            if (viewType == 0) ItemDeviceEditTitleBinding.inflate(inflater, parent, false)
            else ItemRoomDeviceBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        val item = data[position]
        if (binding is ItemDeviceEditTitleBinding && item is RoomDeviceManagerTitleBean) {
            // A room named "Kitchen" with 3 items reads "Kitchen: 3"; a null name gives ": 3".
            binding.tvTitle.text = "${item.roomName.orEmpty()}: ${item.count}"
            // Leaving edit mode clears the select-all flag on the bean itself, so a later edit
            // session starts with the title unselected.
            if (!editState) item.isSelected = false
            binding.layoutSelectAll.visibility = if (editState) View.VISIBLE else View.GONE
            binding.ivSelect.visibility = binding.layoutSelectAll.visibility
            changeIvSelectedState(binding.ivSelect, item.isSelected)
            // The position is read at tap time; it is -1 if the row has left the adapter by then.
            binding.layoutSelectAll.setOnClickListener { selectedAll(holder.bindingAdapterPosition) }
        } else if (binding is ItemRoomDeviceBinding) {
            val selected = when (item) {
                is DeviceBean -> {
                    deviceData(item, binding)
                    selectedIotIds.contains(item.iotId)
                }
                is GroupBean -> {
                    binding.ivDeviceIcon.load(item.category_group_image)
                    binding.tvDeviceName.text = item.name
                    binding.tvRoom.text = item.room_name
                    // Groups have no status, and the text is cleared because a reused holder may
                    // still show a device's status.
                    binding.tvStatus.text = ""
                    selectedGroupIds.contains(item.group_id)
                }
                else -> false
            }
            binding.ivSelect.visibility = if (editState) View.VISIBLE else View.GONE
            binding.ivEdit.visibility = if (editState) View.GONE else View.VISIBLE
            changeIvSelectedState(binding.ivSelect, selected)
            binding.ivEdit.setOnClickListener { detailClick(holder.bindingAdapterPosition) }
            holder.itemView.setOnClickListener { itemClick(holder.bindingAdapterPosition) }
        }
    }
}
