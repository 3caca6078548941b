// Stand-in for the Aliyun IoT SDK's API client (com.aliyun.iot.aep.sdk.apiclient: IoTAPIClientFactory,
// request, callback, emuns): a request is POSTed as JSON to [IoTAPIClientFactory.baseUrl] + path with the
// IoT token in the "token" header; the cloud stand-in's {code, message, data} answer becomes the IoTResponse
// (data as fastjson JSONObject/JSONArray, as the SDK gives it).
// Callbacks come on a worker thread, as the SDK's do.
package com.aliyun.iot.aep.sdk.apiclient

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.alibaba.fastjson.JSON
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class IoTAPIClient internal constructor() {
    fun send(request: IoTRequest, callback: IoTCallback) = worker.execute {
        try {
            val http = Request.Builder().url(IoTAPIClientFactory.baseUrl + request.path)
                .header("token", IoTCredentialManageImpl.getInstance(null).ioTToken ?: "")
                .post(JSON.toJSONString(request.params).toRequestBody("application/json".toMediaType())).build()
            val body = client.newCall(http).execute().use { it.body!!.string() }
            val answer = JSON.parseObject(body)
            callback.onResponse(request, IoTResponse(answer.getIntValue("code"), answer["data"], answer.getString("message")))
        } catch (e: Exception) {
            callback.onFailure(request, e)
        }
    }

    private companion object {
        val worker = Executors.newCachedThreadPool()
        val client = OkHttpClient()
    }
}

class IoTAPIClientFactory {
    val client = IoTAPIClient()

    companion object {
        /** Where requests go: the cloud stand-in's baseUrl. */
        @JvmStatic var baseUrl = "http://127.0.0.1:8080"
    }
}
