/*
 * Receives a mesh switch command's reply, decodes the returned attribute bytes into properties
 * with the device's attribute config, and caches them per device uuid. The result either refreshes
 * the device's list row and schedules a delayed task, or updates an open switch dialog; on error
 * the command is resent through the cloud.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import org.json.JSONObject

internal class SendSwitchCallback(
    private val attrConfigJson: JSONObject,
    private val data: DeviceBean,
    private val activity: RoomDeviceManagerActivity,
    private val pos: Int,
    private val identifier: String,
    private val currentSwitch: Int,
) : MapCallback() {
    override fun onResult(resultMap: Map<String, Any>) {
        // Expects the reply map to hold the raw attribute bytes under "data".
        val dataObj = resultMap["data"] as ByteArray
        val attrMap = MeshAttrUtil.parseData(dataObj)
        val meshProperties = MeshTranscodeUtil.attrTypeToProperties(
            attrConfigJson,
            attrMap
        )
        val deviceBean = data
        val position = pos
        DeviceDataCenter.meshPropertiesMap[deviceBean.uuid] = meshProperties
        // The row path runs only when no switch dialog is visible and pos is a real position; a
        // pos of -1 sends the result to the dialog branch.
        if ((activity.switchDialog == null || !activity.switchDialog!!.isShowing) && position != -1) {
            activity.adapter.notifyItemChanged(position)

            // Cancelling this uuid's earlier task before posting keeps one pending 5-second task
            // per device, so repeated replies restart the delay.
            activity.delayRunMap[deviceBean.uuid]?.let { activity.handler.removeCallbacks(it) }

            val run = activity.DelayDeleteMeshRun(position, deviceBean.uuid)

            // 启动新任务
            activity.handler.postDelayed(run, 5000)
            activity.delayRunMap[deviceBean.uuid] = run
        } else {
            // propertys must be non-null here, or the !! throws.
            activity.notifyDataSwitchDialog(deviceBean.iotId, deviceBean.propertys!!, meshProperties)
        }
    }

    override fun onError(callbackMsg: CallbackMsg) {
        super.onError(callbackMsg)
        activity.sendSwitchCloud(
            data.iotId,
            identifier,
            currentSwitch
        )
    }
}
