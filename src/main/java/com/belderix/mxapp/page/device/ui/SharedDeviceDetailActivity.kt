package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.mine.ui.MineMenuActivity

/** A shared device's detail (the panel's detail path when the device is shared): a screen with its title. */
class SharedDeviceDetailActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_shared_device
}
