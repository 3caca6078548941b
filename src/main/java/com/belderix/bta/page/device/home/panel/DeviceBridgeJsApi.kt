package com.belderix.bta.page.device.home.panel

import android.content.Context
import com.belderix.bta.page.device.bean.DeviceStatusForPanelBean

/** The panel's "device" object: the device (or its group) the page shows. */
class DeviceBridgeJsApi(
    val context: Context, val view: IBelderixPanelView, val productKey: String?, val iotId: String,
    val identity: Int, val status: DeviceStatusForPanelBean,
) {
    var groupId: String? = null

    fun onDestroy() {
        groupId = null
    }
}
