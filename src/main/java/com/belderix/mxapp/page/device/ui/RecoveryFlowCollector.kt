/*
 * Collects a flow while owner is at least in state, restarts collection each time that state is
 * reached again, and passes every value to action.
 */
package com.belderix.mxapp.page.device.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow

/** 按 lifecycle 收集单个恢复结果 Flow。 */
internal suspend inline fun <T> collectRecoveryFlow(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<T>,
    crossinline action: (T) -> Unit,
) {
    owner.repeatOnLifecycle(state) {
        flow.collect { value -> action(value) }
    }
}
