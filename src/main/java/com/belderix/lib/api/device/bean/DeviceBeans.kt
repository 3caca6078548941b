package com.belderix.lib.api.device.bean

import com.belderix.mxapp.base.bean.JsonParcelable
import com.belderix.mxapp.base.bean.RuleGroupBean
import com.belderix.mxapp.base.bean.jsonCreator

/**
 * A device's firmware update (/app/v3/ota/newVersion): ota_type 2 = mesh (the app upgrades it), 1 = cloud
 * (need_app_confirm asks the user first); upgrade_type "2" upgrades without asking; the bin is at oss_url, its md5 in sign.
 */
data class DeviceOtaV3Bean(
    var ota_type: Int = 0,
    var need_app_confirm: Boolean = false,
    var current_version: String = "",
    var version: String = "",
    var upgrade_type: String = "",
    var remark: String? = null,
    var oss_url: String = "",
    var sign: String = "",
    var size: Long = 0,
    var desc: String? = null,
) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<DeviceOtaV3Bean>() }
}

/** The H5 panel of a product: its zip url and version. */
data class DevicePanelInfo(var url: String = "", var version: String = "")

/** A device's info as the scene pages show it. */
data class DeviceInfoBean(var iotId: String = "", var uuid: String = "", var nickName: String? = null, var productName: String? = null, var productImage: String? = null, var productKey: String? = null)

/** A device whose mesh rules are (re)written, with what has been written so far. */
data class DeviceWriteStateBean(
    var iotid: String = "",
    var uuid: String = "",
    var product_key: String? = null,
    var product_name: String? = null,
    var product_image: String? = null,
    var nick_name: String? = null,
    var room_id: Int? = null,
    var room_name: String? = null,
    var recovery_status: Int = 0,
    var writeState: Int = 0,
    var writeRule: Boolean = false,
    var writeCEVT: Boolean = false,
    var writeExtend: Boolean = false,
    var writeGroup: Boolean = false,
    var writeButtonFunction: Boolean = false,
    var writePresetSceneAddress: Boolean = false,
    var writeRemoteControllerVirtual: Boolean = false,
    var writeRuleSuccessfulRuleIds: MutableList<Int>? = null,
    var groupWriteType: Int = 0, // group pages: 1 join, 0 leave
    var isGateWay: Boolean = false,
) {
    /** Forgets what an earlier run wrote, so a new run writes every part again. */
    fun resetWriteSuccessfulState() {
        writeRule = false; writeCEVT = false; writeExtend = false; writeGroup = false
        writeButtonFunction = false; writePresetSceneAddress = false; writeRemoteControllerVirtual = false
        writeRuleSuccessfulRuleIds = null
    }

    /** The line the write dialog shows for this device (not sent). */
    @Transient var writeDescription: CharSequence? = null
}

/** The recovery state of the home (recovery_status 0 = not done). */
data class HomeRecoveryStateBean(var recovery_status: Int = 0, var unWrittenDeviceCount: Int = 0)

/** The group addresses a device belongs to. */
data class GroupList(var groups: MutableList<RuleGroupBean> = mutableListOf())

/** A member of the home. */
data class MemberBean(var member_id: Int = 0, var name: String? = null, var account: String? = null, var avatar: String? = null, var role: Int = 2, var room_ids: List<Int>? = null)
