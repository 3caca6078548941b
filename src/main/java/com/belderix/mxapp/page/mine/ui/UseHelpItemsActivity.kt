/*
 * Shows the help document for the type in the faq.type extra as a row that opens it in the
 * protocol page. initRows observes docInfoState, then asks UserViewModel for the document, so the
 * observer handles its loading, success and error states.
 */
package com.belderix.mxapp.page.mine.ui

import androidx.activity.viewModels
import com.belderix.lib.api.mine.bean.FaqBean
import com.belderix.lib.api.mine.vm.UserViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.mine.R

/** The help documents of one type (extra `faq.type`), each row opening its page at /page_start/ProtocolActivity. */
class UseHelpItemsActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_use_help_items

    private val viewModel by viewModels<UserViewModel>()

    override fun initRows() {
        viewModel.docInfoState.observe(this) {
            loading(it.state.status == NetState.Status.LOADING)
            when (it.state.status) {
                // Each successful state that parses adds one row, titled with the document's
                // title; a tap passes that title and the document's url on.
                NetState.Status.SUCCESS -> JsonUtil.fromJson(it.data, FaqBean::class.java)?.let { faq ->
                    row(faq.title) {
                        MxRouter.build("/page_start/ProtocolActivity")
                            .withString("top.bar.title", faq.title)
                            .withString("load.url", faq.url)
                            .navigation(this)
                    }
                }
                NetState.Status.ERROR -> if (!onException(it.state.code)) showToast(it.state.message)
                else -> {}
            }
        }
        // Falls back to type 1 when the extra is absent; UseHelpActivity sends either 2 or 1.
        viewModel.docInfo(intent.getIntExtra("faq.type", 1))
    }
}
