/*
 * Keeps one mixed list of title, footer, scene and device beans, and picks a layout by each bean's
 * class. Anything that isn't a title, footer or scene is bound as a DeviceBean. setData replaces
 * the rows without notifying. insertData and removeData expand and fold a section just before its
 * footer, notifying that range plus the footer so its text flips. Clicks report
 * bindingAdapterPosition at click time, so positions stay right after inserts and removals.
 */
package com.belderix.mxapp.page.smarthome.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.belderix.base_device.databinding.ItemDeviceBinding
import com.belderix.base_device.databinding.ItemDeviceTitleBinding
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.databinding.ItemLoadMoreFooterBinding
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.databinding.ItemSmarthomeSceneBinding
import com.belderix.mxapp.page.smarthome.R

/**
 * The rows of the home tab: section titles (a tap opens the section's edit page), devices (a tap
 * switches, the edit icon opens the detail), scenes (a tap runs) and the "more / fold" footers.
 * Both callbacks get the row's current adapter position.
 */
class SmartHomeAdapter(
    private val itemClick: (position: Int) -> Unit,
    private val detailClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<SmartHomeAdapter.Holder>() {
    /**
     * One holder class serves all row types; onBindViewHolder tells them apart by binding class.
     */
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    val data: MutableList<Any> = mutableListOf()

    /**
     * Nothing is notified here.
     */
    fun setData(list: List<Any>) {
        data.clear()
        data.addAll(list)
    }

    /** Inserts [list] before the footer at [position]. */
    fun insertData(position: Int, list: List<Any?>) {
        // Nulls are dropped, so the count notified matches the rows added.
        val rows = list.filterNotNull()
        data.addAll(position, rows)
        notifyItemRangeInserted(position, rows.size)
        // For example, with the footer at 5, inserting 3 rows fills 5–7 and moves the footer to 8,
        // which is redrawn.
        notifyItemChanged(position + rows.size)
    }

    /** Removes [list], the rows just before the footer at [position]. */
    fun removeData(position: Int, list: List<Any?>) {
        // Only list.size is used; its contents aren't compared with the rows removed. For example,
        // with the footer at 8 and 3 rows, start is 5, rows 5–7 go, and the footer moves to 5,
        // which is redrawn.
        val start = position - list.size
        repeat(list.size) { data.removeAt(start) }
        notifyItemRangeRemoved(start, list.size)
        notifyItemChanged(start)
    }

    override fun getItemCount() = data.size

    /**
     * Anything that isn't a title, footer or scene falls to type 3, the device row.
     */
    override fun getItemViewType(position: Int) = when (data[position]) {
        is DataListTitleBean -> 0
        is DataListFooterBean -> 1
        is SceneBean -> 2
        else -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(when (viewType) {
            0 -> ItemDeviceTitleBinding.inflate(inflater, parent, false)
            1 -> ItemLoadMoreFooterBinding.inflate(inflater, parent, false)
            2 -> ItemSmarthomeSceneBinding.inflate(inflater, parent, false)
            else -> ItemDeviceBinding.inflate(inflater, parent, false)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.itemView.context
        // The listener is set on every bind and reads the position only when clicked.
        holder.itemView.setOnClickListener { itemClick(holder.bindingAdapterPosition) }
        when (val b = holder.binding) {
            is ItemDeviceTitleBinding -> b.tvTitle.text = (data[position] as DataListTitleBean).sectionName(context)
            is ItemLoadMoreFooterBinding -> {
                val footer = data[position] as DataListFooterBean
                // Footers of type 4 belong to the scene section; every other type uses the device
                // texts.
                val scene = footer.type == 4
                b.tvFooter.setText(when {
                    // A load-more footer shows "more" with a down arrow; otherwise it shows "fold"
                    // with an up arrow.
                    footer.isLoadMoreState -> if (scene) R.string.mx_scene_more else R.string.mx_device_more
                    else -> if (scene) R.string.mx_scene_folding else R.string.mx_device_folding
                })
                b.ivArrow.setImageResource(if (footer.isLoadMoreState) R.drawable.ic_arrow_down else R.drawable.ic_arrow_top)
            }
            is ItemSmarthomeSceneBinding -> (data[position] as SceneBean).let {
                b.sceneName.text = it.name
                b.sceneIcon.load(it.icon_image)
            }
            is ItemDeviceBinding -> (data[position] as DeviceBean).let {
                // An empty nickname falls back to the device name.
                b.tvDeviceName.text = it.nickName.ifEmpty { it.name }
                b.tvRoom.text = it.roomName
                b.ivDeviceIcon.load(it.productImage)
                // 1 on, 0 off, 2 unknown (offline or several properties)
                b.ivSelect.isSelected = DeviceUIStateUtil.parseSwitchState(it) == 1
                // An online device shows an empty status.
                b.tvStatus.text = if (it.isOnline) "" else context.getString(R.string.mx_offline)
                b.ivEdit.setOnClickListener { detailClick(holder.bindingAdapterPosition) }
            }
        }
    }
}

/** A home section's name: its own, else the word for its kind (shared devices, favourite devices, favourite scenes). */
internal fun DataListTitleBean.sectionName(context: Context): String = title?.takeIf { it.isNotEmpty() } ?: context.getString(when (type) {
    // A non-empty own title wins; otherwise type 2 is shared devices, 3 is favourite devices, and
    // any other type is favourite scenes.
    2 -> R.string.mx_home_shared_devices
    3 -> R.string.mx_home_favorite_devices
    else -> R.string.mx_home_favorite_scenes
})
