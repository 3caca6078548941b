package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib_http.response.NetStateResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Runs the request while [owner] is at least [state], handing each of its states to [block]. */
fun <T> Flow<NetStateResponse<T>>.loadFlow(owner: LifecycleOwner, state: Lifecycle.State, block: (NetStateResponse<T>) -> Unit) =
    owner.lifecycleScope.launch { owner.repeatOnLifecycle(state) { collect { block(it) } } }

/** [loadFlow] for a list request. */
fun <T> Flow<NetStateResponse<T>>.loadFlowList(owner: LifecycleOwner, state: Lifecycle.State, block: (NetStateResponse<T>) -> Unit) =
    loadFlow(owner, state, block)
