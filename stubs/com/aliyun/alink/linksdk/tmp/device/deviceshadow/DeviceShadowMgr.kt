// Stand-in for the Aliyun TMP SDK's DeviceShadowMgr: a refresh asks the cloud (the API client stand-in,
// /thing/properties/get) for the device's properties and hands them on, or its error; a null iotId fails.
package com.aliyun.alink.linksdk.tmp.device.deviceshadow

import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder

class DeviceShadowMgr private constructor() {
    fun refreshDeviceShadow(iotId: String?, param: UpdateParam, listener: IProcessListener) {
        if (iotId == null) return listener.onFail(ErrorInfo(400, "no iotId"))
        val request = IoTRequestBuilder().setPath("/thing/properties/get").setParams(mapOf("iotId" to iotId)).build()
        IoTAPIClientFactory().client.send(request, object : IoTCallback {
            override fun onFailure(request: IoTRequest?, e: Exception?) = listener.onFail(ErrorInfo(-1, e?.message))
            override fun onResponse(request: IoTRequest?, response: IoTResponse?) =
                if (response?.code == 200) listener.onSuccess(response.data) else listener.onFail(ErrorInfo(response?.code ?: -1, response?.localizedMsg))
        })
    }

    companion object {
        private val instance = DeviceShadowMgr()
        @JvmStatic fun getInstance() = instance
    }
}
