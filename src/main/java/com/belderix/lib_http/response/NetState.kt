package com.belderix.lib_http.response

/**
 * The state of one request: loading, success, filtered by the app's response filter, or an error
 * with the server's (or the transport's) code and message.
 */
data class NetState(val status: Status, val code: Int = 0, val message: String = "") {
    enum class Status { LOADING, SUCCESS, FILTER, ERROR }

    companion object {
        val LOADING = NetState(Status.LOADING)
        val SUCCESS = NetState(Status.SUCCESS, HttpConfig.SUCCESS_CODE)
    }
}
