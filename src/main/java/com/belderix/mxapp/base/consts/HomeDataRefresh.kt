package com.belderix.mxapp.base.consts

/** What changed, posted on the "home.data.refresh" bus so the tabs reload it. */
enum class HomeDataRefresh { HOME, DEVICE, SCENE, ROOM_LIST, SHARED_DEVICE, SMART_HOME }
