/*
 * Restarts collection of the create-result flow each time the owner reaches the given lifecycle
 * state, and cancels it when the owner drops below that state. The call suspends until the owner
 * is destroyed.
 */
package com.belderix.mxapp.page.group.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.belderix.lib_http.response.NetStateResponse

import kotlinx.coroutines.flow.Flow

suspend inline fun RepeatCollectCreateResult(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<NetStateResponse<String>>,
    activity: CreateGroupV2Activity,
) {
    lifecycleOwner.repeatOnLifecycle(state) {
        CollectCreateResult(flow, activity)
    }
}
