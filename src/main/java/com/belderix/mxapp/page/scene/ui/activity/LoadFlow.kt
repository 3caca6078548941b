package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.launchAndCollectIn
import kotlinx.coroutines.flow.Flow

/** Runs the request while [owner] is at least [state], handing each of its states to [block]. */
fun <T> Flow<NetStateResponse<T>>.loadFlow(owner: LifecycleOwner, state: Lifecycle.State, block: (NetStateResponse<T>) -> Unit) =
    launchAndCollectIn(owner, state, block)

/** [loadFlow] for a list request. */
fun <T> Flow<NetStateResponse<T>>.loadFlowList(owner: LifecycleOwner, state: Lifecycle.State, block: (NetStateResponse<T>) -> Unit) =
    loadFlow(owner, state, block)
