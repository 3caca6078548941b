package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** Product experience (/page/mine/ProductExperienceActivity). Nothing in the checkout tells what it holds: a screen with its title. */
class ProduceExperienceActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_product_experience
}
