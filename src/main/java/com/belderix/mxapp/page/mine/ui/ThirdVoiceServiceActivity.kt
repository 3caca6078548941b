package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** Third-party voice services. Nothing in the checkout tells what it holds: a screen with its title. */
class ThirdVoiceServiceActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_third_voice
}
