/*
 * Turns mesh replies to a Wi-Fi configuration message into one pass or fail result. A success
 * reply whose payload, after its first two bytes, reads as 1 reports true. Any non-success state
 * reports false. The message callback is removed only when one of these two outcomes is reported.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib_utils.ByteUtil
import com.belderix.sdk.mesh.bean.MeshState
import com.belderix.sdk.mesh.util.MeshMessageUtil

/**
 * 配网mesh结果回调
 */
internal class MeshWiFiResultCallback(
    private val msgId: String,
    private val uuid: String,
    private val meshResult: (success: Boolean) -> Unit
) : (MeshState, Map<String, Any>?) ->
    Unit {
    override fun invoke(state: MeshState, msg: Map<String, Any>?) {
        if (state == MeshState.SUCCESS) {
            // An empty success reply reports nothing and leaves the callback registered.
            if (msg == null || msg.isEmpty()) {
                return
            }

            val data = msg["data"] as ByteArray
            val originData = ByteArray(data.size - 2)
            System.arraycopy(data, 2, originData, 0, originData.size)
            val configResult = ByteUtil.bytesToInt(originData)
            // Any other code reports nothing and keeps the callback registered, so a later reply
            // can still settle the result.
            if (1 == configResult) {
                MeshMessageUtil.removeMessageCallback(msgId, uuid)
                meshResult.invoke(true)
            }
        } else {
            MeshMessageUtil.removeMessageCallback(msgId, uuid)
            meshResult.invoke(false)
        }
    }
}
