/*
 * Lists the current home's devices and starts the replace flow for the one tapped. initRows
 * requests the device list, then collects the flow in lifecycleScope, so collection stops when the
 * activity is destroyed. Each successful response adds one row per parsed device. A tap opens the
 * pair scan page with the device's product key and the replaced.* extras.
 */
package com.belderix.mxapp.page.mine.ui

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.mine.R
import kotlinx.coroutines.launch

/** The home's devices; tapping one starts the replace flow (/page_pair/PairScanActivity with the replaced.* extras). */
class SelectReplaceDeviceActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_select_replace_device

    private val viewModel: DeviceViewModel by viewModels()

    override fun initRows() {
        val flow = viewModel.findDevices(mapOf("home_id" to AppConfigManager.getUseHomeId(), "page_no" to 1, "page_size" to 199))
        lifecycleScope.launch {
            flow.collect {
                // Loading and error emissions are skipped, so no rows and no message appear for
                // them.
                if (it.state.status != NetState.Status.SUCCESS) return@collect
                JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)?.forEach { device ->
                    val name = device.nickName.ifEmpty { device.productName }
                    row(name) {
                        MxRouter.build("/page_pair/PairScanActivity")
                            .withStringArrayList("product_key.list", arrayListOf(device.productKey))
                            .withString("replaced.iotId", device.iotId)
                            .withString("replaced.name", name)
                            .withString("replaced.roomName", device.roomName)
                            .withInt("replaced.roomId", device.roomId)
                            .navigation(this@SelectReplaceDeviceActivity)
                    }
                }
            }
        }
    }
}
