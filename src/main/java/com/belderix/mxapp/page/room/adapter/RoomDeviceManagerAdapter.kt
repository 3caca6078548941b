package com.belderix.mxapp.page.room.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.device.R
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.room.bean.RoomDeviceManagerTitleBean
import com.belderix.mxapp.page.room.databinding.ItemDeviceEditTitleBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding
import com.belderix.sdk.mesh.MXMesh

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
            binding.tvTitle.text = "${item.roomName.orEmpty()}: ${item.count}"
            if (!editState) item.isSelected = false
            binding.layoutSelectAll.visibility = if (editState) View.VISIBLE else View.GONE
            binding.ivSelect.visibility = binding.layoutSelectAll.visibility
            showSelected(binding.ivSelect, item.isSelected)
            binding.layoutSelectAll.setOnClickListener { selectedAll(holder.bindingAdapterPosition) }
        } else if (binding is ItemRoomDeviceBinding) {
            val selected = when (item) {
                is DeviceBean -> {
                    binding.ivDeviceIcon.load(item.productImage)
                    binding.tvDeviceName.text = item.nickName.ifEmpty { item.productName }
                    binding.tvRoom.text = item.roomName.orEmpty()
                    deviceStatus(item, binding)
                    selectedIotIds.contains(item.iotId)
                }
                is GroupBean -> {
                    binding.ivDeviceIcon.load(item.category_group_image)
                    binding.tvDeviceName.text = item.name
                    binding.tvRoom.text = item.room_name
                    binding.tvStatus.text = ""
                    selectedGroupIds.contains(item.group_id)
                }
                else -> false
            }
            binding.ivSelect.visibility = if (editState) View.VISIBLE else View.GONE
            binding.ivEdit.visibility = if (editState) View.GONE else View.VISIBLE
            showSelected(binding.ivSelect, selected)
            binding.ivEdit.setOnClickListener { detailClick(holder.bindingAdapterPosition) }
            holder.itemView.setOnClickListener { itemClick(holder.bindingAdapterPosition) }
        }
    }

    /** Offline, or the switch state (as the room lists show it). */
    private fun deviceStatus(device: DeviceBean, binding: ItemRoomDeviceBinding) {
        val context = binding.root.context
        val meshReachable = device.uuid.isNotEmpty() && device.device_type != 2 && MXMesh.isConnected()
        val (text, color) = when {
            device.isHideOnlineStatus -> "" to R.color.global_ordinary_text_color
            !device.online && !meshReachable -> context.getString(R.string.mx_offline) to R.color.color_warning
            else -> when (DeviceUIStateUtil.parseSwitchState(device)) {
                0 -> context.getString(R.string.mx_closed) to R.color.global_ordinary_text_color
                1 -> context.getString(R.string.mx_opened) to R.color.color_success
                else -> "" to R.color.global_ordinary_text_color
            }
        }
        binding.tvStatus.text = text
        binding.tvStatus.setTextColor(ContextCompat.getColor(context, color))
    }

    private fun showSelected(view: ImageView, isSelected: Boolean) {
        if (isSelected) {
            view.load(R.drawable.ic_round_selected)
            view.setColorFilter(ContextCompat.getColor(view.context, AppConfigManager.getAppColorRes()))
        } else {
            view.load(R.drawable.ic_round_unselected)
            view.clearColorFilter()
        }
    }
}
