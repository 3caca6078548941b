/*
 * Shows paged automations, each ticked when choseActionList already holds an entry with its
 * scene_id, and lets a tap toggle that entry. The list is the adapter's only selection state.
 * Binding reads it, the click handler edits it and then rebinds the row, and the page reads it
 * back as the chosen actions.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.databinding.ItemChooseOneKeyBinding

/**
 * Automations, paged, to switch on or off as actions: a tap adds the automation to [choseActionList] as a
 * "mx/action/scene/switch" action (scene_id, scene_name) or takes it out again.
 */
class AutoSceneAdapter :
    BasePagingAdapter<ItemChooseOneKeyBinding, SceneBean>({ oldItem, newItem -> oldItem.scene_id == newItem.scene_id }) {
    private var itemClick: ((Int) -> Unit)? = null
    var choseActionList = ArrayList<ItemsBean>()

    override fun getViewBinding(parent: ViewGroup): ItemChooseOneKeyBinding {
        return ItemChooseOneKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemChooseOneKeyBinding>, position: Int) {
        getItem(position)?.let { sceneBean: SceneBean ->
            holder.binding.showScene(sceneBean, choseActionList.any { it.params.scene_id == sceneBean.scene_id })
            holder.itemView.setOnClickListener {
                // removeAll returns true when it took out an entry for this scene, so a second tap
                // on scene 7 removes it. A new switch action is added only when nothing was
                // removed, so after any tap the scene has either no entry or exactly one.
                if (!choseActionList.removeAll { it.params.scene_id == sceneBean.scene_id }) {
                    choseActionList.add(ItemsBean("mx/action/scene/switch", ParamsBean(scene_id = sceneBean.scene_id, scene_name = sceneBean.name)))
                }
                // The position is read at tap time, so it stays correct after paging shifts rows,
                // and the listener gets the same position.
                notifyItemChanged(holder.bindingAdapterPosition)
                itemClick?.invoke(holder.bindingAdapterPosition)
            }
        }
    }

    fun setItemClickListener(click: (Int) -> Unit) {
        itemClick = click
    }
}
