/*
 * Pages shared devices, diffing rows by iotid, and shows each in either the "mine" or the "shared
 * with me" layout, chosen by type. In edit mode a tap toggles the device in a selection kept by
 * iotid and reports a copy of that selection. Outside edit mode a tap reports mode 0 and a long
 * press reports mode 1. notifyEdit switches the mode and clears the selection.
 */
package com.belderix.mxapp.page.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import coil.load
import com.belderix.lib.api.share.bean.ShareDeviceListBean
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.share.R
import com.belderix.page.share.databinding.ItemShareDeviceBinding

/**
 * Shared devices, paged: [type] 0 my devices (selectable in edit mode), 1 devices shared with me.
 * The listener gets (mode, isEdit, bean, selection): mode 0 a tap, 1 a long press asking to end the share.
 */
class ShareDeviceAdapter(private val context: Context, private val type: Int) :
    BasePagingAdapter<ItemShareDeviceBinding, ShareDeviceListBean>({ a, b -> a.iotid == b.iotid }) {
    private var listener: ((Int, Boolean, ShareDeviceListBean, ArrayList<ShareDeviceListBean>) -> Unit)? = null
    // Matched by iotid rather than by object, so a re-fetched bean of the same device still counts
    // as selected.
    private val selected = ArrayList<ShareDeviceListBean>()
    private var isEdit = false

    fun setItemClickListener(listener: (Int, Boolean, ShareDeviceListBean, ArrayList<ShareDeviceListBean>) -> Unit) {
        this.listener = listener
    }

    // Redraws every row, so the select icons and arrows flip together.
    fun notifyEdit(isEdit: Boolean) {
        this.isEdit = isEdit
        selected.clear()
        notifyDataSetChanged()
    }

    override fun getViewBinding(parent: ViewGroup) = ItemShareDeviceBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemShareDeviceBinding>, position: Int) {
        val bean = getItem(position) ?: return
        holder.binding.apply {
            clMine.isVisible = type == 0
            clShare.isVisible = type != 0
            mineDeviceName.text = bean.name
            shareDeviceName.text = bean.name
            (if (type == 0) mineIcon else shareIcon).load(bean.image)
            ivSelectState.isVisible = isEdit
            rightArrow.isVisible = !isEdit
            ivSelectState.load(if (selected.any { it.iotid == bean.iotid }) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
        }
        holder.itemView.setOnClickListener {
            // removeAll returns true when it removed something, so a selected device is removed
            // and an unselected one is added: a toggle.
            if (isEdit && !selected.removeAll { it.iotid == bean.iotid }) selected.add(bean)
            if (isEdit) notifyItemChanged(position)
            // A copy, so the listener can keep it without seeing later toggles.
            listener?.invoke(0, isEdit, bean, ArrayList(selected))
        }
        holder.itemView.setOnLongClickListener {
            // The long press is consumed only outside edit mode; in edit mode it returns false, so
            // the press also goes on to count as a tap.
            if (!isEdit) listener?.invoke(1, false, bean, ArrayList(selected))
            !isEdit
        }
    }
}
