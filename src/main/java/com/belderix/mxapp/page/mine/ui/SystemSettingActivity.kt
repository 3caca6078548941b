/*
 * Menu screen whose three rows each open a settings page by router path; the rows appear in the
 * order initRows adds them.
 */
package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** System settings: dark mode, message settings and About. */
class SystemSettingActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_system_setting

    override fun initRows() {
        routeRow(R.string.mx_mine_night_mode, "/page/mine/NightModeActivity")
        routeRow(R.string.mx_mine_message_setting, "/page/mine/MessageSettingActivity")
        routeRow(R.string.mx_mine_about, "/page/mine/AboutActivity")
    }
}
