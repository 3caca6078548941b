/*
 * Builds a dialog that lists a device's switch properties through DeviceSwitchAdapter, filled once
 * from propertys when it is constructed. The setters return the dialog, so calls can be chained
 * before show. switchChange later writes a read-back value into the same property objects and
 * redraws only that row.
 */
package com.belderix.mxapp.base.device.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.base_device.databinding.DialogDeviceSwitchBinding
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.device.adapter.DeviceSwitchAdapter

/** The switches of a multi-switch device; a tap hands the property (with its current value) to the listener. */
class DeviceSwitchDialog(context: Context, val iotId: String, name: String, private val propertys: List<PropertyBean>) : Dialog(context) {
    private val binding = DialogDeviceSwitchBinding.inflate(LayoutInflater.from(context))
    private val adapter = DeviceSwitchAdapter()

    init {
        setContentView(binding.root)
        binding.deviceName.text = name
        binding.switchList.layoutManager = LinearLayoutManager(context)
        binding.switchList.adapter = adapter
        // The adapter gets the rows only here, so later changes to the list reach the screen
        // through switchChange.
        adapter.setData(propertys)
        binding.ivExit.setOnClickListener { dismiss() }
    }

    fun setSwitchListener(listener: (PropertyBean) -> Unit) = apply {
        adapter.setItemSwitchListener { _, item -> listener(item) }
    }

    fun setClickDetailListener(listener: () -> Unit) = apply {
        // dismiss runs before the listener, so the dialog is already closing when the detail
        // action runs.
        binding.ivEdit.setOnClickListener { dismiss(); listener() }
    }

    /** Shows the value read back for the switch at [index]. */
    fun switchChange(index: Int, value: Int) {
        // getOrNull leaves the data untouched for an out-of-range index, e.g. index 3 of a
        // two-switch list.
        propertys.getOrNull(index)?.value = value
        adapter.notifyItemChanged(index)
    }
}
