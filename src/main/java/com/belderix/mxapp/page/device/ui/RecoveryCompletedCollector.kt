/*
 * Collector that discards every response, so collecting the recovery-completed flow just runs it
 * through.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib_http.response.NetStateResponse

import kotlinx.coroutines.flow.FlowCollector

/** 忽略恢复完成接口的响应结果。 */
internal object RecoveryCompletedCollector : FlowCollector<NetStateResponse<String>> {

    override suspend fun emit(value: NetStateResponse<String>) {
    }
}
