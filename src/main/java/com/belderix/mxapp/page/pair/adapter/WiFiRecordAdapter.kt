/*
 * Shows a fixed array of Wi-Fi names, one text row each, and hands the tapped name to the listener
 * set through setItemClick.
 */
package com.belderix.mxapp.page.pair.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.pair.databinding.ItemWifiRecordBinding

/** The Wi-Fi names used before; a tap hands over the name. */
class WiFiRecordAdapter(private val context: Context, private val data: Array<String>) : BaseAdapter<ItemWifiRecordBinding>() {
    private var itemClick: ((String) -> Unit)? = null

    /**
     * Returns the adapter itself, so the listener can be set inline where the adapter is created.
     */
    fun setItemClick(click: (String) -> Unit) = apply { itemClick = click }

    override fun getItemCount() = data.size

    override fun getViewBinding(parent: ViewGroup) = ItemWifiRecordBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemWifiRecordBinding>, position: Int) {
        holder.binding.root.text = data[position]
        // The name is looked up at tap time by the row's current position.
        holder.itemView.setOnClickListener { itemClick?.invoke(data[holder.bindingAdapterPosition]) }
    }
}
