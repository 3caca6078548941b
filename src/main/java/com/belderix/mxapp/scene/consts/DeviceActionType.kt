package com.belderix.mxapp.scene.consts

/** How a scene action's property is shown and edited. */
enum class DeviceActionType { SWITCH, ENUM, COLOR, COLOR_STRUCT, OTHER_STRUCT, BRIGHTNESS, BREATH, UNKNOWN }
