package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** Image cropping (/page/mine/ClipImageActivity). Nothing in the checkout opens it or says what it crops: a screen with its title. */
class ClipActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_clip_image
}
