package com.belderix.lib.api.ccsmart.bean

/** An item of a central-control list: a device (iotid), a group (group_id) or a scene (scene_id). */
data class BaseBean(val iotid: String?, val group_id: Int?, val scene_id: Int?, val name: String?, val image: String?)
