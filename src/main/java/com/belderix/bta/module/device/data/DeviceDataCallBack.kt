/*
 * Receives the supported product list, or a failure message.
 */
package com.belderix.bta.module.device.data

import com.belderix.bta.data.find.DeviceData

interface DeviceDataCallBack {
    fun onSuccess(responseData: List<DeviceData>?)
    fun onFailed(msg: String?)
}
