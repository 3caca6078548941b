/*
 * Lists recoverable devices in the shared device row, showing icon, name, room and a recovered or
 * not-recovered label. setData replaces the items and appendData adds to the end; both redraw the
 * whole list.
 */
package com.belderix.mxapp.page.device.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.belderix.base_device.databinding.ItemDeviceBinding
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.device.R

/** The home's recoverable devices: name, room and whether each is recovered. */
class DeviceRecoveryAdapter : BaseAdapter<ItemDeviceBinding>() {
    val datas = mutableListOf<DeviceWriteStateBean>()

    fun setData(list: List<DeviceWriteStateBean>) {
        datas.clear()
        datas += list
        notifyDataSetChanged()
    }

    fun appendData(list: List<DeviceWriteStateBean>) {
        datas += list
        notifyDataSetChanged()
    }

    override fun getViewBinding(parent: ViewGroup) = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: BaseViewHolder<ItemDeviceBinding>, position: Int) {
        val bean = datas[position]
        holder.binding.ivDeviceIcon.load(bean.product_image)
        // The nickname is used unless it is null or empty; then the product name is shown.
        holder.binding.tvDeviceName.text = bean.nick_name?.ifEmpty { null } ?: bean.product_name
        holder.binding.tvRoom.text = bean.room_name
        // Either flag marks a device recovered: status 0 with writeState 1 is recovered, status 0
        // with writeState 0 is not.
        val recovered = bean.recovery_status != 0 || bean.writeState == 1
        holder.binding.tvStatus.setText(if (recovered) R.string.mx_recovered else R.string.mx_not_recovered)
        // The shared row's edit and select icons are hidden on every bind, so no reused row shows
        // them.
        holder.binding.ivEdit.visibility = View.GONE
        holder.binding.ivSelect.visibility = View.GONE
    }
}
