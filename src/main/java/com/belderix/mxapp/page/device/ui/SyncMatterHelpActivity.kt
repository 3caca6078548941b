package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.mine.ui.MineMenuActivity

/** Help of the Matter sync page (DeviceSyncMatterListActivity's help button): a screen with its title. */
class SyncMatterHelpActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_sync_matter_help
}
