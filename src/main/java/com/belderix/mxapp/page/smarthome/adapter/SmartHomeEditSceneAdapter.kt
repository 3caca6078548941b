/*
 * Holds the scenes of one edit list privately and changes them only through its own methods, each
 * of which sends the matching RecyclerView notification so rows animate. refreshData replaces the
 * whole list, while appendAndNotify and removeAndNotify move single scenes. A drag swaps
 * neighbours and then calls the sort listener. Taps go to itemRemoveClick as (!favorite, current
 * position), and the owner can pass that position on to removeAndNotify.
 */
package com.belderix.mxapp.page.smarthome.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.widget.ItemTouchHelperAdapter
import com.belderix.page.smarthome.databinding.ItemSmarthomeEditDeviceBinding
import java.util.Collections

/**
 * The scenes of one list of the favourite-scene edit page: [favorite] rows show remove and a drag
 * handle (the list's order is the one saved), the others an add button. A tap on either reports
 * (isAdd, position).
 */
class SmartHomeEditSceneAdapter(private val favorite: Boolean) :
    BaseAdapter<ItemSmarthomeEditDeviceBinding>(), ItemTouchHelperAdapter {
    private val data = mutableListOf<SceneBean>()
    private var itemRemoveClick: ((Boolean, Int) -> Unit)? = null
    private var sortListener: (() -> Unit)? = null

    fun setItemRemoveClick(listener: (Boolean, Int) -> Unit) { itemRemoveClick = listener }
    fun setSortListener(listener: () -> Unit) { sortListener = listener }
    /**
     * Returns the adapter's own list, not a copy, so it always reflects the current order, e.g.
     * after drags, when the owner saves.
     */
    fun getData(): List<SceneBean> = data

    /**
     * A null list clears the adapter the same way an empty one does.
     */
    fun refreshData(list: List<SceneBean>?) {
        data.clear()
        data.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    fun appendAndNotify(scene: SceneBean) {
        data.add(scene)
        // The new scene is last, so its index is size - 1: with 3 scenes before, it is inserted at
        // 3.
        notifyItemInserted(data.size - 1)
    }

    /**
     * The position must be a current index; removeAt throws IndexOutOfBoundsException otherwise,
     * including for -1.
     */
    fun removeAndNotify(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * As with the device list, a swap keeps the rest of the order only for neighbouring positions.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        sortListener?.invoke()
    }

    override fun getItemCount() = data.size

    override fun getViewBinding(parent: ViewGroup) =
        ItemSmarthomeEditDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemSmarthomeEditDeviceBinding>, position: Int) {
        val scene = data[position]
        holder.binding.deviceName.text = scene.name
        holder.binding.roomName.text = scene.room_name
        holder.binding.deviceIcon.load(scene.icon_image)
        holder.binding.ivRemove.isVisible = favorite
        holder.binding.ivEdit.isVisible = favorite
        holder.binding.ivAdd.isVisible = !favorite
        val click = { itemRemoveClick?.invoke(!favorite, holder.bindingAdapterPosition); Unit }
        holder.binding.ivRemove.setOnClickListener { click() }
        holder.binding.ivAdd.setOnClickListener { click() }
    }
}
