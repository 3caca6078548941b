package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.mine.ui.MineMenuActivity

/** Device data sync failed (/build/page/DeviceSyncDataFailedActivity; no caller): a screen with its title. */
class DeviceSyncDataFailedActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_device_sync_data_failed
}
