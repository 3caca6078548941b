package com.belderix.mxapp.ui

import com.belderix.mxapp.R
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.databinding.ActivityTitlePageBinding

/**
 * The home's master gateway: a route of the app table that nothing in the app opens; the page shows its title.
 */
class MasterGatewayManageActivity : MXBusinessActivity<ActivityTitlePageBinding>() {

    override fun getLayoutBinding(): ActivityTitlePageBinding = ActivityTitlePageBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left { finish() }.title(getString(R.string.mx_master_gateway_manage))
    }
}
