/*
 * Binds paged SceneBean rows, each with icon, optional tint, title and a round selected marker.
 * Whether a row shows as selected comes from a list of strings the caller supplies. Depending on
 * useSceneId, each string is read as a decimal scene_id or as a hexadecimal vid. A click only
 * reports the position and bean through the registered listener; the adapter itself never changes
 * the selection. Rows are diffed by scene_id.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import coil.load
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemChooseOneKeyBinding

/**
 * useSceneId switches the meaning of the select-list strings from hexadecimal vid to decimal
 * scene_id.
 */
class ChooseOneKeyAdapter(private val useSceneId: Boolean = false) :
    BasePagingAdapter<ItemChooseOneKeyBinding, SceneBean>({ oldItem, newItem -> oldItem.scene_id == newItem.scene_id }) {
    private var itemClick: ((Int, SceneBean) -> Unit)? = null
    private val selectList = arrayListOf<String>()

    override fun getViewBinding(parent: ViewGroup): ItemChooseOneKeyBinding {
        return ItemChooseOneKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemChooseOneKeyBinding>, position: Int) {
        getItem(position)?.let { sceneBean: SceneBean ->
            holder.binding.icon.load(sceneBean.icon_image)
            if (sceneBean.icon_color.isNullOrEmpty()) {
                holder.binding.icon.clearColorFilter()
            } else {
                // icon_color is stored without the leading '#'.
                holder.binding.icon.setColorFilter(Color.parseColor("#${sceneBean.icon_color}"))
            }
            holder.binding.title.text = sceneBean.name
            // With useSceneId false, the entry "1a" parses to 26 and marks the scene whose vid is
            // 26. With it true, "26" marks scene_id 26.
            val hasSelected = selectList.filter {
                if (useSceneId) {
                    it.toInt() == sceneBean.scene_id
                } else {
                    it.toInt(16) == sceneBean.vid
                }
            }.isNotEmpty()
            // 更新列表选中状态
            holder.binding.ivSelect.changeIvSelectedState(hasSelected)

            holder.itemView.setBackgroundColor(holder.itemView.context.getColor(R.color.global_background_third))
            holder.itemView.setOnClickListener {
                // The position is captured when the row is bound, not read when it is clicked.
                itemClick?.invoke(position, sceneBean)
            }
        }
    }

    // The unselected state also clears any tint left on the marker view.
    private fun ImageView.changeIvSelectedState(isSelected: Boolean) {
        if (isSelected) {
            load(R.drawable.ic_round_selected)
        } else {
            load(R.drawable.ic_round_unselected)
            clearColorFilter()
        }
    }

    fun setItemClickListener(click: (Int, SceneBean) -> Unit) {
        itemClick = click
    }

    fun item(position: Int): SceneBean? {
        return getItem(position)
    }

    // 列表默认选中场景
    fun setSelectList(list: ArrayList<String>) {
        // Nothing is re-bound here, so rows already on screen keep their old marker until the
        // caller refreshes them.
        selectList.clear()
        selectList.addAll(list)
    }

    fun getSelected(): ArrayList<String> {
        // Returns the internal list itself, so changes the caller makes to it affect later binds.
        return selectList
    }
}
