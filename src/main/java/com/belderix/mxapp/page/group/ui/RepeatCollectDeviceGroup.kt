/*
 * Collects a flow with the given action only while the lifecycle owner is at least in the given
 * state. Collection starts again each time the owner re-enters that state.
 */
package com.belderix.mxapp.page.group.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow

suspend inline fun <T> RepeatCollectDeviceGroup(
    lifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<T>,
    noinline action: (T) -> Unit,
) {
    lifecycleOwner.repeatOnLifecycle(state) {
        CollectDeviceGroup(flow, action)
    }
}
