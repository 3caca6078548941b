/*
 * Shows one row per property bean, with its name and a switch icon tinted by the bean's value, and
 * reports icon taps to a callback the caller sets. Until setData is called the adapter reports
 * zero rows; each setData call replaces the list and redraws every row.
 */
package com.belderix.mxapp.base.device.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.device.R
import com.belderix.base_device.databinding.ItemDialogDeviceSwitchBinding
import com.belderix.mxapp.base.utils.AppConfigManager

class DeviceSwitchAdapter : BaseAdapter<ItemDialogDeviceSwitchBinding>() {

    private var mList: List<PropertyBean>? = null

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun getViewBinding(parent: ViewGroup): ItemDialogDeviceSwitchBinding {
        return ItemDialogDeviceSwitchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemDialogDeviceSwitchBinding>, position: Int) {
        mList?.let {
            val bean = it[position]

            val value = bean.value
            // A value that is not a Number, such as null or a string, counts as off; numbers are
            // truncated, so 1.7 becomes 1 and shows as on, while 2 shows as off.
            val switch = if (value is Number) value.toInt() else 0

            holder.binding.ivSwitch.setImageResource(R.drawable.ic_switch)

            if (switch == 1) {
                holder.binding.ivSwitch.setColorFilter(ContextCompat.getColor(holder.itemView.context, AppConfigManager.appColorRes))
            } else {
                holder.binding.ivSwitch.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.global_ordinary_text_color))
            }

            holder.binding.switchName.text = bean.name

            // Tapping passes the position and bean captured when the row was bound, and the
            // listener field is read at click time.
            holder.binding.ivSwitch.setOnClickListener {
                itemSwitchListener?.invoke(position, bean)
            }

        }
    }

    fun setData(list: List<PropertyBean>) {
        mList = list
        notifyDataSetChanged()
    }

    fun getData(): List<PropertyBean>? {
        return mList
    }

    /**
     * switch item 点击监听
     */
    private var itemSwitchListener: ((position: Int, item: PropertyBean) -> Unit)? = null

    fun setItemSwitchListener(listener: ((position: Int, item: PropertyBean) -> Unit)?) {
        itemSwitchListener = listener
    }
}
