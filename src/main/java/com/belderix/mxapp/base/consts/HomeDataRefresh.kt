package com.belderix.mxapp.base.consts

/** What changed, posted with the "home.data.refresh" bus event (the home tab reloads on it). */
enum class HomeDataRefresh {
    SMART_HOME,
}
