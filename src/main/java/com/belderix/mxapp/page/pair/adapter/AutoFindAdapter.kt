/*
 * Shows scanned devices as rows with icon, name and MAC. Rows are appended one at a time by add
 * and emptied by clearData. The adapter only reports taps by row index through itemClick. The
 * caller flips isSelected on the bean and calls notifyItemChanged, and the next bind draws the
 * tick from that flag.
 */
package com.belderix.mxapp.page.pair.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ItemAutoFindBinding

/** The devices found by the scan; a tap reports the row ([itemClick]), a selected row shows its tick. */
class AutoFindAdapter(private val context: Context) : BaseAdapter<ItemAutoFindBinding>() {
    var itemClick: ((Int) -> Unit)? = null
    var data: MutableList<PairDeviceBean>? = mutableListOf()
        private set
    private var replaceMode = false

    /** In replace mode only one device is taken, so no tick is shown. */
    fun setReplaceMode(replace: Boolean) {
        replaceMode = replace
    }

    fun add(bean: PairDeviceBean) {
        data?.add(bean)
        // After the add, itemCount already counts the new bean, so itemCount - 1 is its index: a
        // list of 3 grows to 4 and row 3 is inserted.
        notifyItemInserted(itemCount - 1)
    }

    fun clearData() {
        data?.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data?.size ?: 0

    override fun getViewBinding(parent: ViewGroup) =
        ItemAutoFindBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemAutoFindBinding>, position: Int) {
        val bean = data!![position]
        holder.binding.icon.load(bean.image)
        holder.binding.name.text = bean.name
        holder.binding.mac.text = bean.mac
        holder.binding.ivSelect.visibility = if (replaceMode) View.GONE else View.VISIBLE
        // Resource 0 clears the image, so an unselected row keeps its slot but shows no tick.
        holder.binding.ivSelect.setImageResource(if (bean.isSelected) R.drawable.ic_successful else 0)
        holder.itemView.setOnClickListener { itemClick?.invoke(holder.bindingAdapterPosition) }
    }
}
