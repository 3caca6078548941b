package com.belderix.mxapp.base.consts

/** What the home pages reload when "home.data.refresh" is posted: the whole home or its devices. */
enum class HomeDataRefresh { HOME, DEVICE }
