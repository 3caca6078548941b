package com.belderix.lib.api.room.bean

/** A page of the home's rooms. */
data class RoomListBean(var list: MutableList<Room> = mutableListOf(), var total: Int = 0) {
    data class Room(var room_id: Int = 0, var name: String? = null, var room_address: Int = 0, var bg_color: String? = null, var is_default: Int = 0, var device_count: Int = 0)
}

/** A device (device_type 0) or group (1) whose room preset is written over the mesh when a room is saved. */
data class RoomEditWritePresetBean(var deviceType: Int, var productKey: String, var deviceId: Int, var iotId: String, var uuid: String, var isAdd: Boolean, var show: Any? = null) {
    /** The mesh write's outcome: null when none was tried (no uuid, or no preset scene). */
    var writeResult: Boolean? = null
}
