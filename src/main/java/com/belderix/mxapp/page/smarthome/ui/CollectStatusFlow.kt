/*
 * Collects the flow only while the owner is at least in state, handing each value to action.
 */
package com.belderix.mxapp.page.smarthome.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend inline fun <T> LifecycleOwner.collectStatusFlow(
    state: Lifecycle.State,
    flow: Flow<T>,
    noinline action: (T) -> Unit,
) {
    // Collection is cancelled below state and restarts from a fresh collect on each return.
    repeatOnLifecycle(state) {
        flow.collect(StatusFlowCollector(action))
    }
}
