/*
 * Handles the result of writing one device. It marks that device's dialog row as a success or
 * failure, records its iotId only on success, and then asks the activity to write the device at
 * index + 1.
 */
package com.belderix.mxapp.page.group.ui

internal class DeviceGroupWriteCallback(
    private val activity: CreateGroupV2Activity,
    private val index: Int,
    private val iotId: String,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            activity.writeRuleDialog.success(index)
            activity.writeIotIds.add(iotId)
        } else {
            activity.writeRuleDialog.failed(index)
        }
        // Move on to the next device
        activity.writeToDevice(index + 1)
    }
}
