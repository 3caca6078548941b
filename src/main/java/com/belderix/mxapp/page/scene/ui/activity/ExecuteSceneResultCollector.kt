package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_http.response.NetStateResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Result of `executeScene` is consumed for its side effect only.
 */
internal object ExecuteSceneResultCollector : FlowCollector<NetStateResponse<String>> {
    /**
     * Collecting drives the request, and every emitted response is dropped.
     */
    override suspend fun emit(value: NetStateResponse<String>) = Unit
}
