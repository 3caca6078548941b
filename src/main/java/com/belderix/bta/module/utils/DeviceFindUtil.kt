/*
 * Each function packs a product key, plus page-specific values, into a new Bundle.
 */
package com.belderix.bta.module.utils

import android.os.Bundle
import com.belderix.bta.data.find.DeviceData
import com.belderix.bta.data.find.DistributionData
import com.belderix.bta.module.zigbee.data.ZigbeeData

/** The bundles of the provisioning, device-search and gateway pages. */
object DeviceFindUtil {
    fun provisionObject(productKey: String) = Bundle().apply { putString("productKey", productKey) }

    fun routeDeviceSearchObject(data: DistributionData) = Bundle().apply {
        putString("productKey", data.productKey)
        putString("netType", data.netType)
    }

    fun zigBeeObject(deviceData: Any?, gateways: List<ZigbeeData?>, jumpType: String, total: Int?) = Bundle().apply {
        // deviceData may be a DeviceData or a DistributionData; any other type leaves productKey
        // null.
        putString("productKey", (deviceData as? DeviceData)?.productKey ?: (deviceData as? DistributionData)?.productKey)
        putString("deviceName", gateways.firstOrNull()?.deviceName)
        // Null gateways and null iotIds are skipped, while deviceName comes from the first entry
        // as given; a missing total is stored as 0.
        putStringArrayList("gateways", gateways.mapNotNullTo(ArrayList()) { it?.iotId })
        putString("jumpType", jumpType)
        putInt("total", total ?: 0)
    }
}
