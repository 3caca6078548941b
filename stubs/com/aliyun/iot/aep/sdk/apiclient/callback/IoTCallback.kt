// Stand-in for the Aliyun IoT SDK's API callback and response (com.aliyun.iot.aep.sdk.apiclient.callback).
package com.aliyun.iot.aep.sdk.apiclient.callback

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest

interface IoTCallback {
    fun onFailure(request: IoTRequest?, e: Exception?)
    fun onResponse(request: IoTRequest?, response: IoTResponse?)
}

class IoTResponse(val code: Int, val data: Any?, val localizedMsg: String?)
