package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] while the lifecycle reaches at least [state], invoking [action] for
 * each emitted value — a thin helper around `repeatOnLifecycle { flow.collect { action(it) } }`.
 */
suspend fun <T> LifecycleOwner.collectOnLifecycle(
    state: Lifecycle.State,
    flow: Flow<T>,
    action: (T) -> Unit
) {
    // Collection is cancelled below state and restarts from scratch on return, and this call
    // suspends until destroy.
    repeatOnLifecycle(state) {
        flow.collect(ActionCollector(action))
    }
}
