package com.belderix.mxapp.base.consts

/** What changed, posted with the "home.data.refresh" bus event (the home tab reloads on it): the home tab, the whole home or its devices. */
enum class HomeDataRefresh {
    SMART_HOME,
    HOME,
    DEVICE,
}
