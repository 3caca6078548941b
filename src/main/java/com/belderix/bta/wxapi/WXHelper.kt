/*
 * Wraps the WeChat Open SDK for login. init must run first: it stores appid and secret, then
 * creates and registers the IWXAPI. isWXAppInstalled and login both read the lateinit api and fail
 * if it is not yet set.
 */
package com.belderix.bta.wxapi

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXHelper {
    internal var callback: ((code: String, name: String) -> Unit)? = null

    internal lateinit var appid: String
    internal lateinit var secret: String

    private lateinit var api: IWXAPI

    fun init(context: Context, appid: String, secret: String) {
        this.appid = appid
        this.secret = secret
        api = WXAPIFactory.createWXAPI(context.applicationContext, appid, true)
        api.registerApp(appid)
    }

    fun isWXAppInstalled(): Boolean {
        return api.isWXAppInstalled
    }

    /**
     * Replaces any earlier callback, so only the latest one is kept.
     */
    fun login(callback: (code: String, name: String) -> Unit) {
        this.callback = callback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "none"
        api.sendReq(req)
    }
}
