package com.belderix.mxapp.base.bean

/** A device group: its mesh address, room, member nodes and properties. */
data class GroupBean(
    var group_id: Int = 0,
    var name: String? = null,
    var group_type: Int? = null,
    var group_address: Int = 0,
    var category_id: Int = 0,
    var category_group_image: String? = null,
    var room_id: Int = 0,
    var room_name: String = "",
    var show: Boolean = false,
    var ctime: Long = 0,
    var nodes: MutableList<GroupNode> = mutableListOf(),
    var propertys: MutableList<PropertyBean>? = null,
)

/** A member device of a group. */
data class GroupNode(
    var iotid: String? = null,
    var uuid: String? = null,
    var status: Int? = null,
    var valid: Boolean? = null,
    var nick_name: String? = null,
    var product_key: String? = null,
    var product_name: String? = null,
    var product_image: String? = null,
    var room_id: Int? = null,
    var room_name: String? = null,
)
