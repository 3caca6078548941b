package com.belderix.mxapp.page.mine.ui

import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.page.mine.R

/** Help: the documents the cloud keeps (FaqBean by type), each opened in UseHelpItemsActivity. */
class UseHelpActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_use_help

    override fun initRows() {
        listOf(2 to R.string.mx_mine_service_protocol, 1 to R.string.mx_mine_privacy).forEach { (type, text) ->
            row(getString(text)) {
                MxRouter.build("/page/mine/UseHelpItemsActivity").withInt("faq.type", type).navigation(this)
            }
        }
    }
}
