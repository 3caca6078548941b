/*
 * Builds an iotAuth request from the path, API version and params, sends it through the IoT API
 * client, and maps the outcome onto ApiDataCallBack; a null callback drops the result.
 */
package com.belderix.bta.network

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.belderix.bta.base.ApiDataCallBack

/** Sends a living-platform API call with the IoT token; code 200 hands data to onSuccess, else onFail. */
object BaseApiClient {
    const val SUCCESS = 200

    @JvmStatic
    fun send(path: String, version: String, params: Map<String, Any?>, callBack: ApiDataCallBack<Any?>?) {
        val request = IoTRequestBuilder().setPath(path).setApiVersion(version).setAuthType("iotAuth").setParams(params).build()
        IoTAPIClientFactory().client.send(request, object : IoTCallback {
            override fun onFailure(request: IoTRequest?, e: Exception?) {
                // Transport failures report code -1 and the exception message, or "" when there is
                // none.
                callBack?.onFail(-1, e?.message ?: "")
            }

            override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                // Only code 200 is success: 401 goes to onFail with 401 and the localized message,
                // and a null response gives -1.
                if (response?.code == SUCCESS) callBack?.onSuccess(response.data)
                else callBack?.onFail(response?.code ?: -1, response?.localizedMsg ?: "")
            }
        })
    }
}
