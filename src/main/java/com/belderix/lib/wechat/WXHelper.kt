/*
 * Starts a WeChat login through the Tencent OpenSDK: login stores the caller's callback, creates
 * and registers the API object for the given app id, then sends an authorization request asking
 * for the user-info scope.
 */
package com.belderix.lib.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXHelper {
    internal lateinit var appid: String
    internal lateinit var secret: String
    private lateinit var api: IWXAPI
    internal var callback: ((code: String, state: String) -> Unit)? = null

    private fun init(context: Context, appid: String, secret: String) {
        this.appid = appid
        this.secret = secret
        // The application context keeps this long-lived singleton from holding on to an activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, appid, true)
        api.registerApp(appid)
    }

    fun login(
        context: Context,
        appid: String,
        secret: String,
        callback: (code: String, state: String) -> Unit
    ) {
        // Each call replaces the previous callback; the field is internal, so other code in this
        // module can read it.
        this.callback = callback
        init(context, appid, secret)

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "none"
        api.sendReq(req)
    }
}
