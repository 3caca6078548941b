package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.bean.GroupNode
import com.belderix.mxapp.base.bean.PropertyBean

/** A device or group of the recommended-scene device list (an empty iotid marks a group). */
data class TempDevice(
    var iotid: String? = null,
    var uuid: String? = null,
    var name: String? = null,
    var nick_name: String? = null,
    var product_key: String? = null,
    var product_name: String? = null,
    var product_image: String? = null,
    var category_id: Int = 0,
    var category_group_image: String? = null,
    var group_id: Int = 0,
    var nodes: MutableList<GroupNode>? = null,
    var propertys: MutableList<PropertyBean>? = null,
    var room_id: Int = 0,
    var room_name: String? = null,
)
