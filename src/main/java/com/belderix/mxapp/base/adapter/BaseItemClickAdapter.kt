package com.belderix.mxapp.base.adapter

import androidx.viewbinding.ViewBinding
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder

/** A ViewBinding list adapter whose rows report a tap with their position. */
abstract class BaseItemClickAdapter<Binding : ViewBinding> : BaseAdapter<Binding>() {
    private var itemClick: ((Int) -> Unit)? = null

    fun setItemClick(click: (Int) -> Unit) {
        itemClick = click
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Binding>, position: Int) {
        holder.itemView.setOnClickListener { itemClick?.invoke(holder.bindingAdapterPosition) }
    }
}
