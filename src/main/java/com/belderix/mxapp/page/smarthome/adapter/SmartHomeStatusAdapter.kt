/*
 * Shows smart-home status tiles in a RecyclerView list, one tile per SmartHomeStatusBean. setData
 * replaces the whole list and redraws it. onBindViewHolder matches each bean's type against the
 * SmartHomeStateType codes and fills the tile's text, icon, corner label and click handling for
 * that kind. The itemClick callback receives the bound position and bean from every kind except
 * the gateway kind, which has no click handler.
 */
package com.belderix.mxapp.page.smarthome.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.load
import com.belderix.lib.api.smart_home.bean.SmartHomeStatusBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.smarthome.R
import com.belderix.mxapp.page.smarthome.consts.SmartHomeStateType
import com.belderix.page.smarthome.databinding.ItemSmarthomeStatusBinding

class SmartHomeStatusAdapter(
    private val itemClick: (position: Int, data: SmartHomeStatusBean) -> Unit
) : BaseAdapter<ItemSmarthomeStatusBinding>() {
    /**
     * The adapter owns this backing list, and only setData changes it.
     */
    private val mList by lazy {
        mutableListOf<SmartHomeStatusBean>()
    }

    /**
     * The entries are copied into mList, so later changes to the caller's list do not reach the
     * adapter until setData is called again.
     */
    fun setData(list: List<SmartHomeStatusBean>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * This returns the adapter's live list behind a read-only type, so its contents change on the
     * next setData.
     */
    fun getData(): List<SmartHomeStatusBean> {
        return mList
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemSmarthomeStatusBinding {
        return ItemSmarthomeStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemSmarthomeStatusBinding>, position: Int) {
        val context = holder.itemView.context

        val data = mList[position]

        // Views are recycled, and the LOCAL_BLE case adds padding, so each bind clears it first;
        // without this, other kinds would inherit a shrunken icon.
        holder.binding.statusIcon.setPadding(0, 0, 0, 0)
        // A type that matches no case leaves the holder's previous text, icons, label and click
        // listener unchanged.
        when (data.type) {
            SmartHomeStateType.ALARM.code -> {
                //报警状态
                holder.binding.status.text = data.alter_name
                holder.binding.name.text = data.room_name

                //背景图
                holder.binding.statusIcon.load(data.image)
                // 角标
                holder.binding.statusLabel.isVisible = true
                holder.binding.statusLabel.load(R.drawable.ic_whole_house_label_warn)
                // The position is captured at bind time and stays as it was until the row is bound
                // again.
                holder.itemView.setOnClickListener { itemClick.invoke(position, data) }
            }

            SmartHomeStateType.GETAWAY.code -> {
                //网关
                holder.binding.status.text = if (data.online == false) {
                    context.getString(R.string.mx_offline)
                } else {
                    ""
                }
                holder.binding.name.text = data.device_name

                //背景图
                holder.binding.statusIcon.load(data.image)
                // 角标
                holder.binding.statusLabel.isVisible = true
                holder.binding.statusLabel.load(R.drawable.ic_whole_house_label_offline)
                // The listener is cleared so a recycled view does not keep an earlier tile's click
                // handler.
                holder.itemView.setOnClickListener(null)
            }

            SmartHomeStateType.LIGHT.code -> {
                //灯
                holder.binding.status.text = if (data.switch == 1) {
                    context.getString(R.string.mx_room_light_on)
                } else {
                    ""
                }

                holder.binding.name.text = data.room_name

                //角标
                holder.binding.statusLabel.isVisible = false
                //背景图
                holder.binding.statusIcon.load(R.drawable.ic_whole_house_light_turn_on)

                holder.itemView.setOnClickListener { itemClick.invoke(position, data) }
            }

            SmartHomeStateType.OTA.code -> {
                //OTA
                val temp = context.getString(R.string.mx_devices_count)
                // data.count fills the placeholder in the device-count template, formatted with
                // the default locale.
                holder.binding.status.text = String.format(temp, data.count)
                holder.binding.name.text = context.getString(R.string.mx_ota_upgrade)

                //角标
                holder.binding.statusLabel.isVisible = false
                //背景图
                holder.binding.statusIcon.load(R.drawable.ic_whole_house_ota)

                holder.itemView.setOnClickListener { itemClick.invoke(position, data) }
            }

            SmartHomeStateType.LOCAL_BLE.code -> {
                //BLE
                holder.binding.status.text = context.getString(R.string.mx_disconnect)
                holder.binding.name.text = context.getString(R.string.mx_ble)

                //角标
                holder.binding.statusLabel.isVisible = false
                //背景图
                holder.binding.statusIcon.setPadding(6, 6, 6, 6)
                holder.binding.statusIcon.load(R.drawable.ic_bluetooth_offline)

                holder.itemView.setOnClickListener { itemClick.invoke(position, data) }
            }
        }
    }
}
