/*
 * Supplies a fixed palette of nine hex room colours; the default colour is also in the list.
 */
package com.belderix.mxapp.base.utils

/**
 *
 * [roomWrappers] 房间颜色，默认颜色为 DFE7F2
 */
object RoomWrapperMng {

    val roomWrappers = arrayListOf(
        "AEF0FE", "ACD9D2", "C5F0DD", "F2CE9C",
        "F0C8B1", "E8DBC8", "DFE7F2", "D2CFFE", "ABB8E6"
    )

    fun getDefaultRoomWrapper(): String {
        return "DFE7F2"
    }
}
