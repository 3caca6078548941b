/*
 * Lists one device's properties, each showing the value that an already chosen action for the same
 * iotid sets, and opens ConditionDialog on a tap. The setters only store state and return the
 * adapter for chaining. Nothing is redrawn until notifyData, so setIotId and setChosenActions
 * belong before it.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.page.scene.databinding.ItemDeviceActionBinding
import com.belderix.mxapp.page.scene.ui.dialog.ConditionDialog

/**
 * A device's properties, one row each with the value an already chosen item gives it; a tap picks a
 * value and comparison (ConditionDialog) and hands them on as (property, value to comparison).
 */
class DeviceActionAdapter(private val context: Context) : BaseAdapter<ItemDeviceActionBinding>() {
    private val list = mutableListOf<PropertyBean>()
    private var iotId: String? = null
    private var chosen: List<ItemsBean> = emptyList()
    private var itemClick: ((PropertyBean, Pair<Any, String>) -> Unit)? = null

    fun setIotId(iotId: String) = apply { this.iotId = iotId }

    /**
     * A null list counts as no chosen actions.
     */
    fun setChosenActions(actions: List<ItemsBean>?) = apply { chosen = actions.orEmpty() }

    fun setItemClickListener(click: (PropertyBean, Pair<Any, String>) -> Unit) {
        itemClick = click
    }

    fun notifyData(properties: List<PropertyBean>) {
        list.clear()
        list.addAll(properties)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup) = ItemDeviceActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemDeviceActionBinding>, position: Int) {
        val property = list[position]
        // Falls back to the identifier when the property has no name.
        holder.binding.name.text = property.name ?: property.identifier
        // Only chosen items for this device count. Their property lists are flattened and the
        // first entry with the same identifier wins. For example, a chosen item for iotid "a1"
        // holding PowerSwitch with value 1 shows "1" on the PowerSwitch row. When nothing matches,
        // the text is empty.
        holder.binding.value.text = chosen.filter { it.params.iotid == iotId }.flatMap { it.params.propertys.orEmpty() }
            .firstOrNull { it.identifier == property.identifier }?.value?.toString().orEmpty()
        holder.itemView.setOnClickListener {
            // The dialog works on property.copy(), while the callback passes the listed property
            // itself along with the picked value and comparison.
            ConditionDialog(context, property.copy()) { value, logic -> itemClick?.invoke(property, value to logic) }.show()
        }
    }
}
