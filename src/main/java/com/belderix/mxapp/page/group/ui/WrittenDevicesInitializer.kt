package com.belderix.mxapp.page.group.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean

/** Initial value of the lazily created list of written devices. */
internal object WrittenDevicesInitializer : () -> List<DeviceWriteStateBean> {
    override operator fun invoke(): List<DeviceWriteStateBean> {
        // Returns a new empty ArrayList on every call, so nothing is shared.
        return ArrayList()
    }
}
