package com.belderix.mxapp.utils

/** Functions this build of the app offers. */
object FunctionConfigManager {
    /** Whether devices may be added (the room page's "add device"). */
    var isAddDevice = true
}
