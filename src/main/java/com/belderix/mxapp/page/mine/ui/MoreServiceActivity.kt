package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** More services: the voice services and the product experience. */
class MoreServiceActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_more_service

    override fun initRows() {
        routeRow(R.string.mx_mine_third_voice, "/page/mine/ThirdVoiceServiceActivity")
        routeRow(R.string.mx_mine_product_experience, "/page/mine/ProductExperienceActivity")
    }
}
