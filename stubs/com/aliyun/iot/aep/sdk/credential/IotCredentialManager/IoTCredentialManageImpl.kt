// Stand-in for the Aliyun IoT SDK's credential manager (IoTCredentialManageImpl): keeps the IoT token
// and identity of the signed-in account; the API client sends the token with every request.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager

import android.app.Application

class IoTCredentialManageImpl private constructor() {
    var ioTToken: String? = null
    var ioTIdentity: String? = null

    fun clearIoTTokenInfo() { ioTToken = null; ioTIdentity = null }

    companion object {
        private val instance = IoTCredentialManageImpl()
        @JvmStatic fun getInstance(app: Application?): IoTCredentialManageImpl = instance
    }
}
