/*
 * Shows scene devices as rows with an image, name, room name and a tap-to-toggle selection mark,
 * and reports selection changes to one callback. setData replaces the items and redraws every row.
 * Selection lives in each item's params.selected flag: onBindViewHolder reads it to choose the
 * mark, and row clicks and selectAll write it. After each change the callback receives whether
 * every item is selected, along with the selected items.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.imageLoader
import coil.request.ImageRequest
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemRecommendSceneDeviceBinding

/**
 * @Description:智能场景适配器
 */
class RecommendSceneDeviceAdapter: BaseAdapter<ItemRecommendSceneDeviceBinding>() {

    /**
     * Holds the same bean objects passed to setData, so toggling selection changes the caller's
     * beans too.
     */
    private val list = arrayListOf<ItemsBean>()

    /**
     * Receives (every item selected, selected items). While it is null, changes are not reported.
     */
    private var itemSelectChangedListener: ((Boolean, List<ItemsBean>) -> Unit)? = null

    override fun getItemCount(): Int = list.size

    override fun getViewBinding(parent: ViewGroup): ItemRecommendSceneDeviceBinding
    = ItemRecommendSceneDeviceBinding.inflate(LayoutInflater.from(parent.context),parent,false)

    override fun onBindViewHolder(
        holder: BaseViewHolder<ItemRecommendSceneDeviceBinding>,
        position: Int
    ) {
        val bean = list[position]
        with(holder.binding.icon) {
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(bean.params.image)
                    .target(this)
                    .build()
            )
        }
        holder.binding.name.text = bean.params.name
        holder.binding.roomName.text = bean.params.room_name
        with(holder.binding.select){
            val resId = if (bean.params.selected) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
            context.imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(resId)
                    .target(this)
                    .build()
            )
        }
        // Set again on every bind and bound to this position's bean, so a recycled row acts on the
        // item it now shows.
        holder.binding.select.setOnClickListener {
            // The flag is flipped on the bean itself, so the choice survives rebinds; only this
            // row's mark is reloaded, with no notify.
            bean.params.selected = !bean.params.selected
            with(holder.binding.select){
                val resId = if (bean.params.selected) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
                context.imageLoader.enqueue(
                    ImageRequest.Builder(context)
                        .data(resId)
                        .target(this)
                        .build()
                )
            }
            val selectList = list.filter { it.params.selected }
            // With 3 items of which 2 are selected, this passes false and those 2 items.
            itemSelectChangedListener?.invoke(selectList.size == list.size, selectList)
        }
    }

    fun setData(list: List<ItemsBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun selectAll(select: Boolean) {
        list.forEach { it.params.selected = select}
        notifyDataSetChanged()
        // For true this passes the adapter's own list rather than a copy; for false, a new empty
        // list. On an empty adapter, true still reports all selected.
        itemSelectChangedListener?.invoke(select, if (select) list else arrayListOf())
    }

    fun setSelectChangedListener(listener: (Boolean, List<ItemsBean>) -> Unit) {
        itemSelectChangedListener = listener
    }
}
