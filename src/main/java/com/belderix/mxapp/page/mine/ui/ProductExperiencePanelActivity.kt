package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** A product's experience panel. Nothing in the checkout tells what it holds: a screen with its title. */
class ProductExperiencePanelActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_product_experience_panel
}
