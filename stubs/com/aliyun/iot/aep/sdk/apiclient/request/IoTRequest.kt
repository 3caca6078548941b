// Stand-in for the Aliyun IoT SDK's API request and its builder (com.aliyun.iot.aep.sdk.apiclient.request).
package com.aliyun.iot.aep.sdk.apiclient.request

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme

class IoTRequest(val path: String, val apiVersion: String, val params: Map<String, *>, val authType: String?, val scheme: Scheme)

class IoTRequestBuilder {
    private var path = ""
    private var apiVersion = "1.0.0"
    private var params: Map<String, *> = emptyMap<String, Any>()
    private var authType: String? = null
    private var scheme = Scheme.HTTPS

    fun setPath(path: String) = apply { this.path = path }
    fun setApiVersion(version: String) = apply { apiVersion = version }
    fun setParams(params: Map<String, *>?) = apply { this.params = params ?: emptyMap<String, Any>() }
    fun setAuthType(type: String) = apply { authType = type }
    fun setScheme(scheme: Scheme) = apply { this.scheme = scheme }
    fun build() = IoTRequest(path, apiVersion, params, authType, scheme)
}
