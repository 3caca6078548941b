/*
 * Binds device rows for one list of an edit page and keeps the list's order as the user drags. The
 * owner fills data and then calls the standard notify methods. A drag arrives as onItemMove, which
 * swaps two entries, tells the RecyclerView and then calls the sort listener. A tap on remove or
 * add calls itemRemoveClick with whether it was an add and the row's current position.
 */
package com.belderix.mxapp.page.smarthome.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.widget.ItemTouchHelperAdapter
import com.belderix.page.smarthome.databinding.ItemSmarthomeEditDeviceBinding
import java.util.Collections

/**
 * The devices of one list of a home-tab edit page: [favorite] rows show remove and a drag handle
 * (the list's order is the one saved), the others an add button. A tap on either reports
 * (isAdd, position).
 */
class SmartHomeEditDeviceAdapter(private val favorite: Boolean = true) :
    BaseAdapter<ItemSmarthomeEditDeviceBinding>(), ItemTouchHelperAdapter {
    /**
     * Every element must be a DeviceBean, because onBindViewHolder casts each one and throws
     * ClassCastException on anything else.
     */
    val data: MutableList<Any> = mutableListOf()
    private var itemRemoveClick: ((Boolean, Int) -> Unit)? = null
    private var sortListener: (() -> Unit)? = null

    fun setItemRemoveClick(listener: (Boolean, Int) -> Unit) { itemRemoveClick = listener }
    fun setSortListener(listener: () -> Unit) { sortListener = listener }

    /**
     * A swap equals a move only for neighbouring rows, e.g. from 2 to 3; from 0 to 3 it would
     * exchange just the two ends. The sort listener runs after every single step.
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
        val device = data[position] as DeviceBean
        // An empty nickname falls back to the device name, e.g. nickName "" and name "Lamp" shows
        // "Lamp".
        holder.binding.deviceName.text = device.nickName.ifEmpty { device.name }
        holder.binding.roomName.text = device.roomName
        holder.binding.deviceIcon.load(device.productImage)
        holder.binding.ivRemove.isVisible = favorite
        holder.binding.ivEdit.isVisible = favorite
        holder.binding.ivAdd.isVisible = !favorite
        // isAdd is !favorite, so favourite rows report false and the others true. The position is
        // read at tap time, so it follows drags made after binding, and it is
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        val click = { itemRemoveClick?.invoke(!favorite, holder.bindingAdapterPosition); Unit }
        holder.binding.ivRemove.setOnClickListener { click() }
        holder.binding.ivAdd.setOnClickListener { click() }
    }
}
