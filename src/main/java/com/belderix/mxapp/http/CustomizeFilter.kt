/*
 * Response filter that sends the app to its login guide when an API returns code 10401 or 10403
 * while a token is stored; it returns false for every code.
 */
package com.belderix.mxapp.http

import com.belderix.lib_http.internal.CustomResponseFilter
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.utils.LoginManager

/**
 *  @Description: 自定义的api返回值filter
 */
class CustomizeFilter : CustomResponseFilter {

    override fun onResponseFilter(code: Int, message: String): Boolean {
        if ((code == 10401 || code == 10403) && LoginManager.token.isNotEmpty()) {
            MXBusinessApplication.mxBusinessApp.toLoginGuide()
        }
        return false
    }
}
