package com.belderix.mxapp.base.bean

/** A scene: one-click (scene_type "one_click") or automation ("local_auto", "cloud_auto", "cevt"). */
data class SceneBean(
    var name: String? = null,
    var icon_image: String? = null,
    var icon_color: String = "",
    var scene_type: String? = null,
    var actions: MutableList<ItemsBean> = mutableListOf(),
    var conditions: ConditionsBean? = null,
    var attachments: ConditionsBean? = null,
    var triggers: ConditionsBean? = null,
    var scene_id: Int = 0,
    var id: Int = 0,
    var home_id: Int? = null,
    var room_id: Int? = null,
    var room_name: String? = null,
    var show: Boolean = true,
    var enable: Boolean? = null,
    var favorite: Boolean? = null,
    var valid: Boolean? = null,
    var vid: Int = 0,
    var cevt_status: Int? = null,
    var isSelected: Boolean = false,
) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<SceneBean>() }
}

/** A logic group of scene items: uri/operator "mx/logic/and" or "mx/logic/or". */
data class ConditionsBean(var uri: String? = null, var items: List<ItemsBean>? = null, var operator: String? = null) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<ConditionsBean>() }
}

/** The valid-time items of an automation. */
data class Attachments(var uri: String? = null, var items: MutableList<ItemsBean> = mutableListOf()) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<Attachments>() }
}

/** One trigger, condition or action: its uri (e.g. "mx/action/device/property/set") and params. */
data class ItemsBean(
    var uri: String? = null,
    var params: ParamsBean = ParamsBean(),
    var needDeleteOld: Boolean = false,
    var hideItemEdit: Boolean = false,
    var timerRepeat: String? = null,
    var commandTopic: String? = null,
    var method: String? = null,
) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<ItemsBean>() }
}

/** The params of a scene item (device, group, timer, delay, scene or notification). */
data class ParamsBean(
    var iotid: String? = null,
    var uuid: String? = null,
    var group_id: Int? = null,
    var group_type: Int? = null,
    var group_address: Int? = null,
    var nodes: MutableList<GroupNode>? = null,
    var propertys: MutableList<PropertyBean>? = null,
    var status: Int? = null,
    var valid: Boolean? = null,
    var name: String? = null,
    var image: String? = null,
    var icon_image: String? = null,
    var icon_color: String? = null,
    var room_name: String? = null,
    var product_key: String? = null,
    var scene_id: Int? = null,
    var scene_name: String? = null,
    var one_click_id: Int? = null,
    var vid: String? = null,
    var cron: String? = null,
    var timezone_id: String? = null,
    var once: Boolean? = null,
    var delay: Long? = null,
    var delay_time: Int? = null,
    var trigger_method: Int? = null,
    var duration: Int? = null,
    var message: String? = null,
    var switch: Boolean? = null,
    var selected: Boolean = false,
) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<ParamsBean>() }
}

/** A property of a device: identifier, value and its data type (type, specs). */
data class PropertyBean(
    var identifier: String = "",
    var name: String? = null,
    var value: Any? = null,
    var compare_type: String? = null,
    var op: String? = null,
    var duration: Int? = null,
    var dataType: DataType? = null,
    var iotId: String? = null,
    var roomId: Int? = null,
    var local_auto_condtion: Boolean? = null,
    var local_auto_action: Boolean? = null,
    var gateway_auto_condtion: Boolean? = null,
    var gateway_auto_action: Boolean? = null,
) : JsonParcelable() {
    /** specs: a map (min/max/step/unit, or enum value -> name) or a list (struct members), as the cloud sends it. */
    data class DataType(var type: String? = null, var specs: Any? = null)

    companion object { @JvmField val CREATOR = jsonCreator<PropertyBean>() }
}

/**
 * The mesh rules and settings the cloud holds for a device, as the scene pages, pairing (replace) and
 * home recovery write them: one-click, local automations, device events (cevt), button functions
 * (config_propertys), virtual remotes, groups and event-bound scenes (extend_rule).
 */
data class DeviceRuleBean(
    var one_click: MutableList<RuleBean> = mutableListOf(),
    var local_auto: MutableList<RuleBean> = mutableListOf(),
    var cevt: MutableList<CevtBean>? = null,
    var config_propertys: MutableList<PropertyBean>? = null,
    var remote_controller_virtual_device: MutableList<VirtualDevice>? = null,
    var groups: MutableList<GroupRule>? = null,
    var extend_rule: MutableList<ExtendRule>? = null,
    var room_address: Int? = null,
) {
    /** A one-click rule or a local automation (trigger: mesh_address, identifier = value); actions are properties. */
    data class RuleBean(
        var ruleid: Int = 0,
        var vid: Int = 0,
        var mesh_address: Int? = null,
        var identifier: String = "",
        var value: Any? = null,
        var actions: MutableList<PropertyBean> = mutableListOf(),
    )

    /** A device event rule: condition properties, attachments (delay, trigger method) and the scenes (vid) it runs. */
    data class CevtBean(
        var ruleid: Int = 0,
        var conditions: Conditions = Conditions(),
        var attachments: Attachments = Attachments(),
        var actions: MutableList<Item> = mutableListOf(),
    ) {
        data class Conditions(var items: MutableList<Condition> = mutableListOf())
        data class Condition(var propertys: MutableList<PropertyBean> = mutableListOf())
        data class Attachments(var items: MutableList<Item> = mutableListOf())
        data class Item(var uri: String? = null, var params: Params = Params())
        data class Params(var delay_time: Int? = null, var trigger_method: Int? = null, var vid: Int? = null)
    }

    data class VirtualDevice(var index: Int = 0, var brand_type: Int = 0, var pack_id: Int = 0)

    /** A group the device is in (master: it leads the group). */
    data class GroupRule(var address: Int = 0, var is_master: Boolean = false, var service: Int = 0) {
        @JvmName("master") fun is_master() = is_master
    }

    /** An event rule of the device: its type and the scenes its events run. */
    data class ExtendRule(var type: Int = 0, var event_bind_scene: MutableList<BindScene>? = null)

    data class BindScene(var identifier: String = "", var value: Int = 0, var vid: Int = 0)
}

/** A scene bound to a device event (identifier = value). */
data class RuleExtendBindScene(var identifier: String = "", var value: Int = -1, var vid: Int = 0, var scene_id: Int = 0)

/** A group a device belongs to: its address, the master flag and the service number. */
data class RuleGroupBean(var address: Int = 0, var is_master: Boolean = false, var service: Int = 0)

/** A device or group offered for a scene. */
data class SceneDeviceBean(
    var iotid: String? = null,
    var uuid: String? = null,
    var name: String? = null,
    var nick_name: String? = null,
    var image: String? = null,
    var product_key: String? = null,
    var product_image: String? = null,
    var product_name: String? = null,
    var category_group_image: String? = null,
    var group_id: Int? = null,
    var nodes: MutableList<GroupNode>? = null,
    var propertys: MutableList<PropertyBean>? = null,
    var room_id: Int? = null,
    var room_name: String? = null,
    var position: Int = 0,
    var isChecked: Boolean = false,
) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<SceneDeviceBean>() }
}
