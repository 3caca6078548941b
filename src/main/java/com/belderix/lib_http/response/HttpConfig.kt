package com.belderix.lib_http.response

import com.belderix.lib_http.internal.CustomResponseFilter

/** Settings of the HTTP layer: the cloud's base URL, the token sent with each call and the app's filter. */
object HttpConfig {
    const val SUCCESS_CODE = 200

    /** A setting: the app's cloud; the system property mx.cloud.url points it at another host. */
    var baseUrl: String = System.getProperty("mx.cloud.url") ?: "http://127.0.0.1:8080"

    var tokenProvider: () -> String = { "" }

    var responseFilter: CustomResponseFilter? = null
}
