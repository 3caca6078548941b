package com.belderix.mxapp.base.consts

/** What the home page reloads when a page posts "home.data.refresh". */
enum class HomeDataRefresh { HOME, DEVICE, SCENE, ROOM_LIST, SHARED_DEVICE, SMART_HOME }
