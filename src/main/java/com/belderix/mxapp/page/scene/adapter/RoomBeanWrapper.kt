package com.belderix.mxapp.page.scene.adapter

import com.belderix.mxapp.base.bean.SceneDeviceBean

/** A room header in a device list, with the room's listed devices. */
data class RoomBeanWrapper(var room_name: String?, var room_id: Int?, var devices: ArrayList<SceneDeviceBean>)
