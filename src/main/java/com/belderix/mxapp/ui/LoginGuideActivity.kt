package com.belderix.mxapp.ui

import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.databinding.ActivityLoginGuideBinding

/**
 * The first screen when nobody is logged in: leads to the account login.
 */
class LoginGuideActivity : MXBusinessActivity<ActivityLoginGuideBinding>() {

    override fun getLayoutBinding(): ActivityLoginGuideBinding = ActivityLoginGuideBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.btnLogin.setOnClickListener {
            MxRouter.build("/page_account/LoginActivity").navigation(this)
        }
    }
}
