/*
 * Lists paged one-click scenes with one marked row, and holds the showScene row painter that
 * AutoSceneAdapter also uses. The choice is kept as an adapter position, not a scene_id, so it
 * stays on that row number when the paged data changes. item(position) lets the page turn the
 * chosen position back into its SceneBean.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import coil.load
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemChooseOneKeyBinding

/** One-click scenes, paged, of which one is chosen: a tap moves the choice to that row. */
class ChooseSingleOneKeyAdapter :
    BasePagingAdapter<ItemChooseOneKeyBinding, SceneBean>({ oldItem, newItem -> oldItem.scene_id == newItem.scene_id }) {
    private var itemClick: ((Int) -> Unit)? = null
    // -1 means nothing is chosen yet.
    private var selectedPosition = -1

    override fun getViewBinding(parent: ViewGroup): ItemChooseOneKeyBinding {
        return ItemChooseOneKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemChooseOneKeyBinding>, position: Int) {
        getItem(position)?.let { sceneBean: SceneBean ->
            holder.binding.showScene(sceneBean, position == selectedPosition)
            holder.itemView.setOnClickListener {
                val old = selectedPosition
                selectedPosition = holder.bindingAdapterPosition
                // Both the old and the new row are rebound: choosing row 5 after row 2 repaints
                // row 2 as unticked and row 5 as ticked. With nothing chosen yet, only the new row
                // is repainted.
                if (old >= 0) notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                itemClick?.invoke(selectedPosition)
            }
        }
    }

    fun setItemClickListener(click: (Int) -> Unit) {
        itemClick = click
    }

    fun item(position: Int): SceneBean? {
        return getItem(position)
    }
}

/** Shows [scene]'s icon in its colour and its name, and whether it is [chosen]. */
internal fun ItemChooseOneKeyBinding.showScene(scene: SceneBean, chosen: Boolean) {
    icon.load(scene.icon_image)
    // Cleared first so that a recycled view does not keep the tint of the row it showed before
    // when this scene has no colour.
    icon.clearColorFilter()
    // icon_color is stored without the hash, so "FF8800" is parsed as "#FF8800". An empty value
    // leaves the icon untinted.
    scene.icon_color.takeIf { it.isNotEmpty() }?.let { icon.setColorFilter(Color.parseColor("#$it")) }
    title.text = scene.name
    ivSelect.load(if (chosen) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
}
