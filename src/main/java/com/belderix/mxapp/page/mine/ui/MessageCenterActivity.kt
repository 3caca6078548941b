package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** The message centre. No message API is in the checkout: a screen with its title. */
class MessageCenterActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_message_center
}
