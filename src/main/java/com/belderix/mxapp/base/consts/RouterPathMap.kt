package com.belderix.mxapp.base.consts

/** Route paths the device lists name by constant. */
object RouterPathMap {
    /** Replacing a device: the pairing scan with the replaced.* extras. */
    const val device_add_health_check = "/page_pair/PairScanActivity"

    /** A device's mesh firmware upgrade; it returns the new "version". */
    const val page_room_ota_update_mesh = "/page/ota/OTAMeshActivity"
}
