/*
 * Builds a dialog button handler that cancels the dialog, then opens an OTA page chosen by the
 * device's ota_type, passing the device's iotId.
 */
package com.belderix.mxapp.page.room.ui

import androidx.appcompat.app.AlertDialog
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib_router_api.MxRouter

/** 关闭弹框后跳转到对应的OTA升级页面 */
internal fun CheckOtaVersionAction(
    otaDevice: DeviceOtaV3Bean, activity: RoomDeviceEditActivity, data: DeviceBean
): (AlertDialog, String) -> Unit {
    return { dialog, _ ->
        dialog.cancel()
        //是否Mesh升级
        if (otaDevice.ota_type == 2) {
            // Only this branch stores iotId on the activity and passes activity.otaLaunch to
            // navigation.
            activity.otaIotId = data.iotId
            MxRouter.build("/page/ota/OTAMeshActivity")
                .withString("iotId", data.iotId).navigation(activity, activity.otaLaunch)
        } else {
            // Any other ota_type value, including unrecognised ones, goes to the fog OTA page with
            // only the iotId.
            MxRouter.build("/page/ota/OTAFogActivity").withString("iotId", data.iotId)
                .navigation(activity)
        }
    }
}
