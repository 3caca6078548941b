/*
 * Builds a per-click callback that reads the attribute config from AppConfigManager. It encodes
 * one property's new value with MeshTranscodeUtil and MeshSDKManage into a byte message and sends
 * it to the device's group address. Whatever the send callback hands back is then forwarded to the
 * cloud through the activity's deviceVM.
 */
package com.belderix.mxapp.page.room.ui

import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** 将属性变化转换为mesh消息, 按组地址发送给设备, 回调时再经云端发送 */
internal fun ItemClickLambda(
    bean: Any, activity: RoomDeviceEditActivity
): (Int, PropertyBean) -> Unit {
    return { progress, properties ->
        val configJson = AppConfigManager.attrConfig
        // With a null or empty config, nothing is sent and only an error is logged.
        if (configJson.isNullOrEmpty()) {
            MXLog.e("RoomDeviceEditActivity", "attrConfigJson is empty")
        } else {
            val attrConfigJson = JSONObject(configJson)
            val attrStatus = mutableMapOf<String, Any>()
            // Only the clicked property is encoded, keyed by its identifier; for example, progress
            // 40 gives a one-entry map of identifier to 40.
            attrStatus[properties.identifier] = progress
            val attrTypeToValueList = MeshTranscodeUtil.propertiesToAttrType(
                attrConfigJson, attrStatus
            )

            // If the conversion yields no attribute entries, no message is built or sent.
            if (attrTypeToValueList.isNotEmpty()) {
                val byteMessage = MeshSDKManage.combineAttTypeAndAttValue(attrTypeToValueList)
                // bean must be a DeviceBean, and the cast is checked on every click.
                MeshSDKManage.senDeviceGroupMsg(
                    (bean as DeviceBean).group_address, byteMessage
                ) {
                    // Runs on IO in the activity's lifecycleScope, so it is cancelled with the
                    // activity; the empty collect only drives the flow.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        activity.deviceVM.sendCloudMeshMessage(it).collect {}
                    }
                }
            }
        }
    }
}
