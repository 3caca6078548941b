// Stand-in for the Aliyun TMP SDK's DeviceShadowMgr: there is no device shadow here, so a refresh of a
// known iotId succeeds with the empty shadow and of a null one fails.
package com.aliyun.alink.linksdk.tmp.device.deviceshadow

import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo

class DeviceShadowMgr private constructor() {
    fun refreshDeviceShadow(iotId: String?, param: UpdateParam, listener: IProcessListener) =
        if (iotId == null) listener.onFail(ErrorInfo(400, "no iotId")) else listener.onSuccess(emptyMap<String, Any>())

    companion object {
        private val instance = DeviceShadowMgr()
        @JvmStatic fun getInstance() = instance
    }
}
