package com.belderix.mxapp.page.device.xbt

import java.util.UUID

/** The GATT profile of the peer: its service, the characteristic written to and the one notifying. */
class XbtConfigureParams private constructor(val serviceUUID: UUID, val writeUUID: UUID, val notifyUUID: UUID) {

    class Builder {
        private var service = ""
        private var write = ""
        private var notify = ""
        fun setServiceUUID(uuid: String) = apply { service = uuid }
        fun setWriteUUID(uuid: String) = apply { write = uuid }
        fun setNotifyUUID(uuid: String) = apply { notify = uuid }
        fun build() = XbtConfigureParams(UUID.fromString(service), UUID.fromString(write), UUID.fromString(notify))
    }
}
