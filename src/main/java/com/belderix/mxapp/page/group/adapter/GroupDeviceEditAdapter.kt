/*
 * Shows a plain list of group devices, with an icon and a name on each row. setData replaces the
 * contents and redraws every row, and getData returns the same list the rows are drawn from. The
 * base class binding runs first in onBindViewHolder, and only then is the row content set here.
 */
package com.belderix.mxapp.page.group.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.Coil
import coil.request.ImageRequest
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.adapter.BaseItemClickAdapter
import com.belderix.mxapp.page.group.databinding.ItemGroupDeviceEditListBinding

class GroupDeviceEditAdapter : BaseItemClickAdapter<ItemGroupDeviceEditListBinding>() {

    private val list = ArrayList<GroupItemBean>()

    fun setData(list: List<GroupItemBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it appear after the
     * next notify.
     */
    fun getData(): ArrayList<GroupItemBean> {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemGroupDeviceEditListBinding {
        return ItemGroupDeviceEditListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemGroupDeviceEditListBinding>, position: Int) {

        super.onBindViewHolder(holder, position)

        val bean = list[position]

        val icon = holder.binding.icon
        Coil.imageLoader(icon.context).enqueue(
            ImageRequest.Builder(icon.context).data(bean.image).target(icon).build()
        )
        // Falls back to productName when the device name is empty.
        holder.binding.tvDeviceName.text = bean.name.ifEmpty { bean.productName }

    }

}
