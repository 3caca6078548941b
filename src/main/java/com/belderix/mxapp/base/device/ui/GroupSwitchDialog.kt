/*
 * Builds a group's on/off dialog on the same layout as the device switch dialog, with an inline
 * adapter over propertys. Each row has two tap areas. Each area reports a fixed 1 or 0, together
 * with the row's property, to switchListener. The listener is read when a row is tapped, so
 * setSwitchListener can be called after the adapter is built. The setters return the dialog for
 * chaining.
 */
package com.belderix.mxapp.base.device.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.base_device.databinding.DialogDeviceSwitchBinding
import com.belderix.base_device.databinding.ItemDialogGroupSwitchBinding
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.PropertyBean

/** On/off for each switch property of a group; the listener gets 1 (on) or 0 (off) and the property. */
class GroupSwitchDialog(context: Context, name: String, private val propertys: List<PropertyBean>) : Dialog(context) {
    private val binding = DialogDeviceSwitchBinding.inflate(LayoutInflater.from(context))
    /**
     * Stays null until setSwitchListener is called; because of the safe call, taps before that do
     * nothing.
     */
    private var switchListener: ((Int, PropertyBean) -> Unit)? = null

    init {
        setContentView(binding.root)
        binding.deviceName.text = name
        binding.switchList.layoutManager = LinearLayoutManager(context)
        binding.switchList.adapter = object : BaseAdapter<ItemDialogGroupSwitchBinding>() {
            // The row count comes straight from the constructor list, one row per property.
            override fun getItemCount() = propertys.size
            override fun getViewBinding(parent: ViewGroup) =
                ItemDialogGroupSwitchBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            override fun onBindViewHolder(holder: BaseViewHolder<ItemDialogGroupSwitchBinding>, position: Int) {
                val bean = propertys[position]
                holder.binding.tvIdentifyName.text = bean.name
                // The click lambdas capture the bean for this position and are replaced whenever
                // the holder is rebound to another row.
                holder.binding.layoutSwitchOn.setOnClickListener { switchListener?.invoke(1, bean) }
                holder.binding.layoutSwitchOff.setOnClickListener { switchListener?.invoke(0, bean) }
            }
        }
        // Only the exit icon and the edit icon close the dialog from its own layout.
        binding.ivExit.setOnClickListener { dismiss() }
    }

    fun setSwitchListener(listener: (Int, PropertyBean) -> Unit) = apply { switchListener = listener }

    fun setClickDetailListener(listener: () -> Unit) = apply {
        binding.ivEdit.setOnClickListener { dismiss(); listener() }
    }
}
