package com.belderix.mxapp.base.bean

/** A room of the home (room_id -1 stands for "whole home" or "add" entries). */
data class RoomBean(var room_id: Int = 0, var name: String? = null, var is_default: Boolean = false, var device_count: Int = 0, var room_address: Int = 0, var unWrittenDeviceCount: Int = 0) {
    val room_name get() = name
}

/** The title row of a list section: type (0 room, 2 shared, 3 favourite devices, 4 favourite scenes), count, room id and name. */
data class DataListTitleBean(var type: Int, var dataCount: Int = 0, var extendedId: Int? = null, var title: String? = null, var isSelected: Boolean = false)

/** The "more / fold" row closing a list section: its type, section id and the next page to load. */
data class DataListFooterBean(
    var type: Int,
    var isLoadMoreState: Boolean = true,
    var id: Int = -1,
    var pageNo: Int = 1,
    var isLoadAllState: Boolean = false,
)
