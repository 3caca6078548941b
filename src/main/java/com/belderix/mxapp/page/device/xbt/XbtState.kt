package com.belderix.mxapp.page.device.xbt

/** Scan results (STATE_SUCCESS) and link states: connected, ready to send (STATE_SUCCESS), disconnected. */
enum class XbtState { STATE_CONNECTED, STATE_DISCONNECTED, STATE_SUCCESS }
