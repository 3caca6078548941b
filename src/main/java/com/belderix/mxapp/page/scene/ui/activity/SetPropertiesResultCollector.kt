package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_http.response.NetStateResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Result of `DeviceViewModel.setProperties` is consumed for its side effect only.
 */
internal object SetPropertiesResultCollector : FlowCollector<NetStateResponse<String>> {
    /**
     * Stateless, so one shared instance serves every device's collection.
     */
    override suspend fun emit(value: NetStateResponse<String>) = Unit
}
