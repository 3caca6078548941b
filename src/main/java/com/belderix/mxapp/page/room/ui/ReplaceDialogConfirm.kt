/*
 * Confirming the replace dialog closes it and routes to the pair-scan page with the device's
 * product key as a one-item list, its iotId, display name and room name.
 */
package com.belderix.mxapp.page.room.ui

import androidx.appcompat.app.AlertDialog
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_router_api.MxRouter

internal class ReplaceDialogConfirm(private val device: DeviceBean, private val activity: RoomDeviceManagerActivity) : (AlertDialog, String?) -> Unit {
    /**
     * The replaced name sent is nickName, or productName when nickName is empty.
     */
    override fun invoke(dialog: AlertDialog, name: String?) {
        dialog.dismiss()

        // 跳转到设备替换流程
        MxRouter.build("/page_pair/PairScanActivity")
            .withStringArrayList("product_key.list", arrayListOf(device.productKey))
            .withString("replaced.iotId", device.iotId)
            .withString("replaced.name", device.nickName.ifEmpty { device.productName })
            .withString("replaced.roomName", device.roomName)
            .navigation(activity)
    }
}
