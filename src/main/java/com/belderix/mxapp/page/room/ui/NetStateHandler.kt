/*
 * Returns a handler for string responses that branches on the response status and logs success or
 * failure under the OtaMeshActivity tag.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.utils.JsonUtil

internal fun NetStateHandler(): (NetStateResponse<String>) -> Unit {
    return {
        // Statuses other than SUCCESS, FILTER and ERROR fall through with no effect.
        when (it.state.status) {
            NetState.Status.SUCCESS -> {
                // The guard keeps a null or empty payload from ever reaching JsonUtil.
                if (!it.data.isNullOrEmpty()) {
                    JsonUtil.fromJson(it.data!!, Any::class.java)
                }
                MXLog.i("OtaMeshActivity", "sendOtaVersion success")
            }
            NetState.Status.FILTER -> {
                if (!it.data.isNullOrEmpty()) {
                    JsonUtil.fromJson(it.data!!, Any::class.java)
                }
                val code = it.state.code
                val msg = it.state.message
            }
            NetState.Status.ERROR -> {
                val code = it.state.code
                val msg = it.state.message
                val e = it.data
                // The failure log includes only the state's message.
                MXLog.i("OtaMeshActivity", "sendOtaVersion failed, msg=${msg}")
            }
            else -> {}
        }
    }
}
