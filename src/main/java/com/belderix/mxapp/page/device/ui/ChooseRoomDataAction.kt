/*
 * Lets the activity's setChooseRoomData be passed around and run as a plain function.
 */
package com.belderix.mxapp.page.device.ui

// 设置房间选择数据
internal class ChooseRoomDataAction(
    private val activity: DeviceRecoveryListActivity,
) : () -> Unit {
    override fun invoke() { activity.setChooseRoomData() }
}
