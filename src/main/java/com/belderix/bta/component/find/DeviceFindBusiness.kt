/*
 * Looks up how a product joins the network by its key and reports the parsed result or a failure
 * message through ScanQRCodeCallBack.
 */
package com.belderix.bta.component.find

import com.alibaba.fastjson.JSON
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.data.find.DistributionData
import com.belderix.bta.data.find.ProductConfig
import com.belderix.bta.network.BaseApiClient
import belderix.sdk.ilop.belderix_component.utils.MxConfigPreference

interface ScanQRCodeCallBack {
    fun onScanQRCodeFilterSuccess(distributionData: DistributionData?)
    fun onScanQRCodeFilterFail(msg: String?)
}

object DeviceFindBusiness {
    /** Fetches how product [productKey] joins the network and caches it (by product id and key). */
    fun onScanProductInfo(productKey: String, deviceName: String?, callBack: ScanQRCodeCallBack) {
        BaseApiClient.send("/living/product/info", "1.0.0", mapOf("productKey" to productKey, "deviceName" to deviceName),
            object : ApiDataCallBack<Any?> {
                override fun onSuccess(data: Any?) {
                    val info = JSON.parseObject(data.toString(), DistributionData::class.java)
                    // The raw reply is cached under the product id and the parsed product is
                    // registered in ProductConfig by key, both before the callback, so the
                    // callback can already read them.
                    MxConfigPreference.saveProductInfo(info.productId, data.toString())
                    ProductConfig.put(info)
                    callBack.onScanQRCodeFilterSuccess(info)
                }

                // Only the message reaches the callback; the error code is not passed on.
                override fun onFail(errorCode: Int, msg: String?) = callBack.onScanQRCodeFilterFail(msg)
            })
    }
}
