/*
 * Supplies a new empty room map, keyed by room id, on each call.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.base.bean.RoomBean

/** 恢复页房间缓存的默认值工厂。 */
private object RecoveryRoomMapFactory : () -> HashMap<Int, RoomBean> {

    override fun invoke(): HashMap<Int, RoomBean> = hashMapOf()
}
