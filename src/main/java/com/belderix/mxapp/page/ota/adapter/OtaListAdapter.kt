/*
 * Holds device and update pairs for the OTA list and binds each pair to a row showing the product
 * image and name. Callers add items one at a time with appendData. A tap on a row passes its pair
 * to the constructor callback.
 */
package com.belderix.mxapp.page.ota.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.ota.databinding.ItemOtaListBinding

/** Devices that have a firmware update, each with its update; a tap hands both to [onClick]. */
class OtaListAdapter(private val onClick: (DeviceBean, DeviceOtaV3Bean) -> Unit) : BaseAdapter<ItemOtaListBinding>() {
    /**
     * Public so callers can clear it; after changing it directly, they must notify the adapter
     * themselves, as OTAListActivity does.
     */
    val datas = mutableListOf<Pair<DeviceBean, DeviceOtaV3Bean>>()

    fun appendData(device: DeviceBean, ota: DeviceOtaV3Bean) {
        datas += device to ota
        // Notifies only the new last index: with two items, appending makes the size three and
        // inserts position 2.
        notifyItemInserted(datas.size - 1)
    }

    override fun getViewBinding(parent: ViewGroup) = ItemOtaListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: BaseViewHolder<ItemOtaListBinding>, position: Int) {
        val (device, ota) = datas[position]
        holder.binding.productImage.load(device.productImage)
        holder.binding.productName.text = device.nickName.ifEmpty { device.productName }
        holder.binding.root.setOnClickListener { onClick(device, ota) }
    }
}
