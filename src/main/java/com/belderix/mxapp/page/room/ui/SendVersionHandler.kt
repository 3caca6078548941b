/*
 * Reacts to each state of a version-update request by logging the outcome under the
 * OtaMeshActivity tag; loading and filtered states produce no log or UI effect.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.utils.JsonUtil

internal class SendVersionHandler : (NetStateResponse<String>) -> Unit {
    override fun invoke(state: NetStateResponse<String>) {
        when (state.state.status) {
            NetState.Status.LOADING -> {
            }

            NetState.Status.SUCCESS -> {
                // A non-empty body is parsed as generic JSON before the success log; a null or
                // empty body is skipped.
                state.data?.takeIf { it.isNotEmpty() }?.let {
                    JsonUtil.fromJson(it, Any::class.java)
                }
                // 版本更新请求发送成功
                MXLog.i("OtaMeshActivity", "sendOtaVersion success")
            }

            NetState.Status.FILTER -> {
                state.data?.takeIf { it.isNotEmpty() }?.let {
                    JsonUtil.fromJson(it, Any::class.java)
                }
                state.state.code
                val msg = state.state.message
            }

            // Only the message goes into the failure log.
            NetState.Status.ERROR -> {
                state.state.code
                val msg = state.state.message
                val data = state.data
                MXLog.i("OtaMeshActivity","sendOtaVersion failed, msg=$msg")
            }
        }
    }
}
