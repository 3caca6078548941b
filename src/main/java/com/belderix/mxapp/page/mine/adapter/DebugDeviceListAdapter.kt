/*
 * Shows a debug list of mesh devices, one row per MeshDeviceBean with its UUID, MAC and mesh
 * address. The caller hands a list to setData, which appends it to the lazily created backing list
 * and redraws everything; getItemCount and onBindViewHolder then read that same list by position.
 */
package com.belderix.mxapp.page.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib.api.mine.bean.MeshDeviceBean
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.adapter.BaseItemClickAdapter
import com.belderix.mxapp.page.mine.databinding.ItemDebugDeviceBinding

class DebugDeviceListAdapter : BaseItemClickAdapter<ItemDebugDeviceBinding>() {
    private val meshDevices by lazy { arrayListOf<MeshDeviceBean>() }
    /**
     * Items are added to what is already held and never replaced, so two calls show both lists one
     * after the other.
     */
    fun setData(list: List<MeshDeviceBean>) {
        meshDevices.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = meshDevices.size

    override fun getViewBinding(parent: ViewGroup): ItemDebugDeviceBinding {
        return ItemDebugDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ItemDebugDeviceBinding>,
        position: Int
    ) {
        meshDevices[position].run {
            holder.binding.tvUuid.text = uuid
            holder.binding.tvMac.text = mac
            holder.binding.tvAdd.text = meshAddress
        }
    }
}
