package com.belderix.mxapp.page.room.bean

/** The title row of one room in the whole home's device or group list: its name, id and item count. */
data class RoomDeviceManagerTitleBean(var roomName: String?, var roomId: Int, var count: Int, var isSelected: Boolean = false)
