/*
 * Collects network-state responses and reports the outcome to the user through the activity.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import kotlinx.coroutines.flow.FlowCollector

// Shows a toast for any final state other than success
internal class NetStateToastCollector(
    private val activity: SceneManagerActivity
) : FlowCollector<NetStateResponse<String>> {
    override suspend fun emit(value: NetStateResponse<String>) {
        // Both LOADING and SUCCESS are ignored, so a flow that emits loading and then success
        // shows nothing.
        if (value.state != NetState.LOADING && value.state != NetState.SUCCESS) {
            activity.showToast(value.state.message.toString())
        }
    }
}
