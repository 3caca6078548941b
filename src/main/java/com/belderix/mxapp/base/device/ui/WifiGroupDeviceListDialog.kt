/*
 * Shows one checkbox for each device of the current home whose product key matches the one given
 * to setData. A box starts checked when the device's iotId was in the passed list. setData must
 * come before the view is created, because the response handler reads productKey and selected when
 * the device list arrives. The checkboxes are built in code and mapped back to their devices, and
 * Confirm turns the checked boxes into the device list.
 */
package com.belderix.mxapp.base.device.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.device.databinding.DialogWifiGroupDeviceListBinding
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.launchAndCollectIn

/**
 * The home's devices of one product, to pick the members of a Wi-Fi group ([setData]: the group, the
 * product key, the members already in it). Confirm hands the picked devices to the listener.
 */
class WifiGroupDeviceListDialog : DialogFragment() {
    private val vm by viewModels<DeviceViewModel>()
    private var productKey: String? = null
    private var selected = setOf<String>()
    private var listener: ((List<DeviceBean>) -> Unit)? = null

    fun setData(groupId: Int, productKey: String?, iotIds: List<String>?) {
        this.productKey = productKey
        // A null member list becomes an empty set, so nothing starts checked.
        selected = iotIds.orEmpty().toSet()
    }

    fun setWifiGroupListener(listener: (List<DeviceBean>) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogWifiGroupDeviceListBinding.inflate(inflater, container, false)
        // Maps each CheckBox to the device it shows; the map lives only as long as this view.
        val boxes = mutableMapOf<CheckBox, DeviceBean>()
        binding.confirm.setOnClickListener {
            dismiss()
            // Dismisses first, then hands over the checked devices in the map's insertion order,
            // which is the order of the response.
            listener?.invoke(boxes.filterKeys { it.isChecked }.values.toList())
        }
        // Requests only page 1, with up to 199 devices of the home in use.
        vm.findDevices(mapOf("home_id" to AppConfigManager.getUseHomeId(), "page_no" to 1, "page_size" to 199))
            .launchAndCollectIn(viewLifecycleOwner, Lifecycle.State.CREATED) { resp ->
                if (resp.state.status != NetState.Status.SUCCESS) return@launchAndCollectIn
                // A non-success state is ignored. A null parsed list counts as empty and is then
                // filtered to the product key.
                JsonUtil.fromJsonMXList(resp.data, DeviceBean::class.java).orEmpty().filter { it.productKey == productKey }.forEach {
                    // A device with an empty nickname is labelled with its product name.
                    val box = CheckBox(requireContext()).apply { text = it.nickName.ifEmpty { it.productName }; isChecked = it.iotId in selected }
                    boxes[box] = it
                    binding.deviceList.addView(box)
                }
            }
        return binding.root
    }
}
