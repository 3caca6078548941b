package com.belderix.mxapp.ui

import com.belderix.mxapp.base.WebViewActivity

/**
 * An agreement or policy page: the title and the address come in TOP_BAR_TITLE and LOAD_URL.
 */
class ProtocolActivity : WebViewActivity() {

    override fun showTopBar(): Boolean = true

    override fun onInit() {
        super.onInit()
        setTitle(intent.getStringExtra(TOP_BAR_TITLE))
        intent.getStringExtra(LOAD_URL)?.let { loadUrl(it) }
    }
}
