/*
 * Receives each batch of locally found devices; onFail carries no reason.
 */
package com.belderix.bta.module.find.data

import com.belderix.bta.data.find.DeviceFindData

interface DeviceFindCallBack {
    fun onSuccess(responseData: MutableList<DeviceFindData>?)
    fun onFail()
}
