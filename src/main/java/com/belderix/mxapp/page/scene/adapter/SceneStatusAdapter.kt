/*
 * Lists scenes with their name and room, each with one action button whose drawable is chosen at
 * construction and is the same for every row. The adapter does not act on a tap itself. The
 * listener set through setItemActionListener gets the tapped row's position and scene.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemSceneStatusBinding

/** The invalid or unsynced scenes of SceneStatusActivity; the row's action ([icon]) deletes or resyncs it. */
class SceneStatusAdapter(@DrawableRes private val icon: Int = R.drawable.scene_ph_sync) : BaseAdapter<ItemSceneStatusBinding>() {
    private val list = ArrayList<SceneBean>()
    private var action: ((Int, SceneBean) -> Unit)? = null

    override fun getViewBinding(parent: ViewGroup) = ItemSceneStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemSceneStatusBinding>, position: Int) {
        val bean = list[position]
        holder.binding.sceneName.text = bean.name
        holder.binding.sceneDesc.text = bean.room_name
        holder.binding.action.setImageResource(icon)
        // The position is read at tap time, so it is the row's current index.
        holder.binding.action.setOnClickListener { action?.invoke(holder.bindingAdapterPosition, bean) }
    }

    override fun getItemCount() = list.size

    fun setData(data: List<SceneBean>) {
        list.clear()
        // Copies the entries, so the caller's list can change afterwards without affecting the
        // rows.
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setItemActionListener(listener: (Int, SceneBean) -> Unit) {
        action = listener
    }
}
