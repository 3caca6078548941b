package com.belderix.lib.api.smart_home.bean

/** One chip of the home tab's status strip (type: SmartHomeStateType code: alarm, gateway, room light, OTA, BLE). */
data class SmartHomeStatusBean(
    var type: Int = 0,
    var alter_name: String? = null,
    var device_name: String? = null,
    var room_id: Int? = null,
    var room_name: String? = null,
    var image: String? = null,
    var online: Boolean? = null,
    var switch: Int? = null,
    var count: Int? = null,
    var iotid: String? = null,
    var alarm_id: Int? = null,
)

/** The favourite and not favourite scenes of the home. */
data class FavoriteSceneBean(var favorite: MutableList<com.belderix.mxapp.base.bean.SceneBean> = mutableListOf(), var notFavorite: MutableList<com.belderix.mxapp.base.bean.SceneBean> = mutableListOf())

/** A section of the home tab: type 0 room (id = room id), 2 shared, 3 favourite devices, 4 favourite scenes. */
data class SmartHomeAreaBean(var type: Int = 0, var id: Int = -1, var name: String? = null, var total: Int = 0,
    var devices: MutableList<com.belderix.lib.api.device.bean.DeviceBean>? = null, var scenes: MutableList<com.belderix.mxapp.base.bean.SceneBean>? = null)
