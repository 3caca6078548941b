package com.belderix.mxapp.base.mesh

import com.belderix.lib_log.MXLog

/**
 * Reply of a mesh message. resultMap holds "uuid", "data" (the reply payload: attribute type
 * little-endian, then its value) and each attribute's value under its type.
 */
abstract class MapCallback {
    open fun onResult(resultMap: Map<String, Any>) {}

    open fun onError(callbackMsg: CallbackMsg) {
        MXLog.w("MapCallback", "mesh message failed: ${callbackMsg.code} ${callbackMsg.msg}")
    }
}
