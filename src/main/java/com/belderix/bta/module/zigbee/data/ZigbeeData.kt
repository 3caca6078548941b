package com.belderix.bta.module.zigbee.data

/** A gateway of the home that Zigbee devices join through. */
class ZigbeeData {
    var iotId: String? = null
    var productKey: String? = null
    var deviceName: String? = null
}

interface ZigbeeDataCallBack {
    fun onSuccess(responseData: Any?)
    fun onFailed(msg: String)
}
