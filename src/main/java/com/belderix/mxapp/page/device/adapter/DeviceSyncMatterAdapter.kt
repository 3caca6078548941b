/*
 * Lists devices in the shared device row with icon, name and room only. setData clears and then
 * goes through appendData, so either call ends in one full redraw.
 */
package com.belderix.mxapp.page.device.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.belderix.base_device.databinding.ItemDeviceBinding
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder

/** The home's Matter devices that a sync sends to the gateway: image, name and room. */
class DeviceSyncMatterAdapter : BaseAdapter<ItemDeviceBinding>() {
    val datas = mutableListOf<DeviceBean>()

    fun setData(list: List<DeviceBean>) {
        datas.clear()
        appendData(list)
    }

    fun appendData(list: List<DeviceBean>) {
        datas += list
        notifyDataSetChanged()
    }

    override fun getViewBinding(parent: ViewGroup) = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: BaseViewHolder<ItemDeviceBinding>, position: Int) {
        val bean = datas[position]
        holder.binding.ivDeviceIcon.load(bean.productImage)
        // An empty nickname falls back to the device name.
        holder.binding.tvDeviceName.text = bean.nickName.ifEmpty { bean.name }
        holder.binding.tvRoom.text = bean.roomName
        // The shared row's status text and its edit and select icons are hidden on every bind.
        holder.binding.tvStatus.visibility = View.GONE
        holder.binding.ivEdit.visibility = View.GONE
        holder.binding.ivSelect.visibility = View.GONE
    }
}
