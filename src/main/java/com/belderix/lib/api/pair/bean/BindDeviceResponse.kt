package com.belderix.lib.api.pair.bean

/** The answer of a device bind: the new device's iotId. */
data class BindDeviceResponse(val iotId: String)
