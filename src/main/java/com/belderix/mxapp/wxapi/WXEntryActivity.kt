package com.belderix.mxapp.wxapi

import android.app.Activity
import android.os.Bundle
import com.belderix.bta.wxapi.WXHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's answer to a login request: hands the authorisation code to WXHelper's callback, whose
 * caller (the account entry) reads it as the second argument.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WXHelper.appid, true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXHelper.callback?.invoke(resp.state ?: "", resp.code)
        }
        // The answer ends the login, so the helper no longer holds the caller's block.
        if (resp is SendAuth.Resp) WXHelper.callback = null
    }
}
