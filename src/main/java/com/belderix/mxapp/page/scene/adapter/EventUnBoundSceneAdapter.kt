/*
 * Keeps its own list of scenes, replaced through data and changed through appendAndNotify and
 * removeAndNotify, and each change is followed by a full rebind. A row whose scene_id is -1 is the
 * create entry and calls create. Any other row calls add with its position.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.databinding.ItemEventBoundSceneBinding

/** The scenes not bound to the event: a tap adds one ([add] with its position); the row with scene_id -1 creates a scene. */
class EventUnBoundSceneAdapter(private val add: (index: Int) -> Unit, private val create: () -> Unit) : BaseAdapter<ItemEventBoundSceneBinding>() {
    private val listData = mutableListOf<SceneBean>()

    var data: List<SceneBean>
        get() = listData
        set(list) {
            listData.clear()
            listData.addAll(list)
            notifyDataSetChanged()
        }

    /** Added above the trailing "create" row. */
    fun appendAndNotify(sceneBean: SceneBean) {
        // Inserts before the first -1 row, or at the end when there is none. For example, [A, B,
        // create] plus C gives [A, B, C, create].
        val at = listData.indexOfFirst { it.scene_id == -1 }.takeIf { it >= 0 } ?: listData.size
        listData.add(at, sceneBean)
        notifyDataSetChanged()
    }

    fun removeAndNotify(removePos: Int) {
        // removePos must be a valid index, since removeAt throws otherwise.
        listData.removeAt(removePos)
        notifyDataSetChanged()
    }

    override fun getItemCount() = listData.size

    override fun getViewBinding(parent: ViewGroup) = ItemEventBoundSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemEventBoundSceneBinding>, position: Int) {
        val bean = listData[position]
        holder.binding.ivRemove.visibility = View.GONE
        holder.binding.deviceIcon.load(bean.icon_image)
        holder.binding.deviceName.text = bean.name
        // The bind-time position is used here. Every list change in this adapter rebinds all rows,
        // so that position matches listData.
        holder.itemView.setOnClickListener { if (bean.scene_id == -1) create() else add(position) }
    }
}
