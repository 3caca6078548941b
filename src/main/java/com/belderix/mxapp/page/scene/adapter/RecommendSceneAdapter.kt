/*
 * Shows recommended scenes from a list that setData replaces as a whole. Each icon is tinted with
 * the scene's colour, and the bound bean is passed to the click callback given at construction.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.scene.databinding.ItemRecommendSceneRoomBinding

/** The recommended scenes, a row each (icon in its colour, name); a tap hands the scene on. */
class RecommendSceneAdapter(private val itemClick: (RecommendSceneBean) -> Unit) : BaseAdapter<ItemRecommendSceneRoomBinding>() {
    private val list = mutableListOf<RecommendSceneBean>()

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup) = ItemRecommendSceneRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemRecommendSceneRoomBinding>, position: Int) {
        val bean = list[position]
        holder.binding.icon.load(bean.icon_image)
        // icon_color is stored without the hash, so "1E90FF" is parsed as "#1E90FF".
        // Color.parseColor throws on text it cannot read.
        holder.binding.icon.imageTintList = ColorStateList.valueOf(Color.parseColor("#${bean.icon_color}"))
        holder.binding.name.text = bean.name
        holder.itemView.setOnClickListener { itemClick(bean) }
    }

    fun setData(list: List<RecommendSceneBean>) {
        this.list.clear()
        // Copies the entries, so later changes to the caller's list are not shown.
        this.list.addAll(list)
        notifyDataSetChanged()
    }
}
