package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** Message settings. No message setting is kept in the checkout: a screen with its title. */
class MessageSettingActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_message_setting
}
