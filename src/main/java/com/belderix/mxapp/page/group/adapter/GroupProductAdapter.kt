/*
 * A paged list adapter that shows each groupable product category with its image and name and
 * passes the tapped category to the callback. Two items count as the same when their category_id
 * values match.
 */
package com.belderix.mxapp.page.group.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib.api.group.bean.GroupProductBean
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.group.databinding.ItemGroupProductBinding

/** The product categories that can form a group; a tap hands the category to [click]. */
class GroupProductAdapter(private val click: (GroupProductBean) -> Unit) :
    BasePagingAdapter<ItemGroupProductBinding, GroupProductBean>({ a, b -> a.category_id == b.category_id }) {

    override fun getViewBinding(parent: ViewGroup) = ItemGroupProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemGroupProductBinding>, position: Int) {
        // getItem can return null for a position whose data is not loaded yet. Such a row is not
        // rebound and gets no new click listener.
        val bean = getItem(position) ?: return
        holder.binding.icon.load(bean.image)
        holder.binding.tvName.text = bean.name
        holder.binding.root.setOnClickListener { click(bean) }
    }
}
