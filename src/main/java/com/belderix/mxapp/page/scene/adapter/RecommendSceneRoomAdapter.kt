/*
 * Shows a list of rooms for one recommended scene. Every row uses the same icon, tint and scene
 * name from the constructor; only the room name changes from row to row. setData replaces the
 * whole list and redraws all rows, and a row click passes that row's RoomBean to the listener set
 * through setItemClickListener.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.page.scene.databinding.ItemRecommendSceneRoomBinding

class RecommendSceneRoomAdapter(
    private val iconUrl: String,
    private val iconColor: String,
    private val sceneName: String
) : BaseAdapter<ItemRecommendSceneRoomBinding>() {

    private val list = mutableListOf<RoomBean>()

    private var itemClickListener: ((RoomBean) -> Unit)? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemRecommendSceneRoomBinding {
        return ItemRecommendSceneRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ItemRecommendSceneRoomBinding>,
        position: Int
    ) {
        val bean = list[position]
        holder.binding.icon.load(iconUrl)
        // iconColor is stored without a leading hash, so one is added before parsing; a string
        // parseColor cannot read throws while the row is bound.
        holder.binding.icon.imageTintList = ColorStateList.valueOf(Color.parseColor("#${iconColor}"))
        // Room and scene names are joined with an underscore, e.g. room "Kitchen" and scene
        // "Morning" give "Kitchen_Morning".
        holder.binding.name.text = "${bean.name}_${sceneName}"
        holder.itemView.setOnClickListener {
            // The listener is read at click time, so one set after binding still applies; with
            // none set, a click does nothing.
            itemClickListener?.invoke(bean)
        }
    }

    fun setData(list: List<RoomBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (RoomBean) -> Unit) {
        itemClickListener = listener
    }

}
