/*
 * Shows group nodes as rows, each with the node's product image and a display name. setData swaps
 * in new contents and redraws every row, and onBindViewHolder reads the current list by position.
 */
package com.belderix.mxapp.page.group.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.adapter.BaseItemClickAdapter
import com.belderix.mxapp.base.bean.GroupNode
import com.belderix.mxapp.page.group.databinding.ItemGroupDeviceEditListBinding

class WifiGroupDeviceEditAdapter : BaseItemClickAdapter<ItemGroupDeviceEditListBinding>() {

    private val list = arrayListOf<GroupNode>()

    /**
     * Copies the items, so the caller's list stays separate from the rows.
     */
    fun setData(list: List<GroupNode>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so edits through it change what the rows bind.
     */
    fun getData(): ArrayList<GroupNode> = list

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup): ItemGroupDeviceEditListBinding =
        ItemGroupDeviceEditListBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemGroupDeviceEditListBinding>, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = list[position]

        holder.binding.icon.load(item.product_image)

        // Shows nick_name when it is set, and otherwise falls back to product_name.
        holder.binding.tvDeviceName.text =
            if (item.nick_name.isNullOrEmpty()) item.product_name else item.nick_name
    }
}
