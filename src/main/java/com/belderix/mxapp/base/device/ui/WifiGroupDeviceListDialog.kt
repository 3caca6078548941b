package com.belderix.mxapp.base.device.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import kotlinx.coroutines.launch

/**
 * The home's devices of one product to pick for a Wi-Fi group ([setData]: the group, its product and
 * the iotIds already in it, checked at first); confirm hands the checked devices to the listener.
 */
class WifiGroupDeviceListDialog : DialogFragment() {
    private var productKey = ""
    private var checked: List<String> = emptyList()
    private var listener: ((List<DeviceBean>) -> Unit)? = null
    private val devices = ArrayList<DeviceBean>()

    fun setData(groupId: Int, productKey: String, iotIds: List<String>?) {
        this.productKey = productKey
        checked = iotIds.orEmpty()
    }

    fun setWifiGroupListener(listener: (List<DeviceBean>) -> Unit) { this.listener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = ListView(requireContext()).apply { choiceMode = ListView.CHOICE_MODE_MULTIPLE }
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_multiple_choice)
        list.adapter = adapter
        lifecycleScope.launch {
            val answer = DeviceRepository().findDevices(mapOf("home_id" to AppConfigManager.useHomeId, "page_no" to 1, "page_size" to 200))
            devices += JsonUtil.fromJsonMXList(answer.data, DeviceBean::class.java).orEmpty().filter { it.productKey == productKey }
            adapter.addAll(devices.map { it.nickName.ifEmpty { it.productName } })
            devices.forEachIndexed { i, d -> list.setItemChecked(i, d.iotId in checked) }
        }
        return AlertDialog.Builder(requireContext()).setView(list)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.invoke(devices.filterIndexed { i, _ -> list.isItemChecked(i) })
            }.create()
    }
}
