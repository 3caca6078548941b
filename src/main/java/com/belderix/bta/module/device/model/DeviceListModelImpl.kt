/*
 * Fetches the list of supported products and forwards scanned-code lookups to DeviceFindBusiness.
 */
package com.belderix.bta.module.device.model

import com.alibaba.fastjson.JSON
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.component.find.DeviceFindBusiness
import com.belderix.bta.component.find.ScanQRCodeCallBack
import com.belderix.bta.data.find.DeviceData
import com.belderix.bta.module.device.data.DeviceDataCallBack
import com.belderix.bta.network.BaseApiClient

class DeviceListModelImpl {
    fun getSupportDeviceList(callBack: DeviceDataCallBack) {
        BaseApiClient.send("/living/product/support/list", "1.0.0", emptyMap(), object : ApiDataCallBack<Any?> {
            // The reply is a JSON object whose "data" field is read back as a string and parsed
            // into a DeviceData list.
            override fun onSuccess(data: Any?) =
                callBack.onSuccess(JSON.parseArray(JSON.parseObject(data.toString()).getString("data"), DeviceData::class.java))

            // Only the message reaches the callback; the error code is not passed on.
            override fun onFail(errorCode: Int, msg: String?) = callBack.onFailed(msg)
        })
    }

    /** A scanned code's product: the same lookup as a picked product. */
    fun filterScanProduct(productKey: String, deviceName: String?, callBack: ScanQRCodeCallBack) =
        DeviceFindBusiness.onScanProductInfo(productKey, deviceName, callBack)
}
