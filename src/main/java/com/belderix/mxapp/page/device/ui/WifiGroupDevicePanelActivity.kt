package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.mine.ui.MineMenuActivity

/** The Wi-Fi group panel (/page_device/WifiGroupPanelActivity; no caller): a screen with its title. */
class WifiGroupDevicePanelActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_wifi_group_panel
}
