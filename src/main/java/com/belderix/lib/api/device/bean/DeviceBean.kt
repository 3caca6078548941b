package com.belderix.lib.api.device.bean

import com.belderix.mxapp.base.bean.GroupNode
import com.belderix.mxapp.base.bean.JsonParcelable
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.jsonCreator

/**
 * A device of the home, or a group shown as one (device_type 1 = group, 2 = gateway/Wi-Fi, 0 = mesh device).
 * device_id is the object id of either; linkTypeId < 7 marks a cloud-linked product; shareType 0 = not the account's
 * to share (the editors hide Share), else its own device.
 */
data class DeviceBean(
    var iotId: String = "",
    var uuid: String = "",
    var macAddress: String? = null,
    var productKey: String = "",
    var productName: String = "",
    var productImage: String? = null,
    var nickName: String = "",
    var name: String = "",
    var roomId: Int = 0,
    var roomName: String? = null,
    var device_id: Int = 0,
    var device_type: Int = 0,
    var group_id: Int = 0,
    var group_address: Int = 0,
    var category_group_image: String? = null,
    var categoryId: Int = 0,
    var linkTypeId: Int = 0,
    var shareType: Int = 0,
    var isShare: Boolean = false,
    var show: Any? = null,
    var online: Boolean = false,
    var isHideOnlineStatus: Boolean = false,
    var bindTime: Long? = null,
    var deviceName: String = "",
    var firmwareVersion: String? = null,
    var wifi_group_enable: Int = 0,
    var propertys: MutableList<PropertyBean>? = null,
    var nodes: MutableList<GroupNode>? = null,
    var isSelected: Boolean = false,
) : JsonParcelable() {
    /** The same flag as [online] (callers write it under both names). */
    var isOnline: Boolean
        get() = online
        @JvmName("setIsOnline") set(value) { online = value }

    companion object { @JvmField val CREATOR = jsonCreator<DeviceBean>() }
}
