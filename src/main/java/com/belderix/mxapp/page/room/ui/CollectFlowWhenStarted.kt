package com.belderix.mxapp.page.room.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow each time the owner reaches the given lifecycle state.
internal suspend fun <T> collectFlowWhenStarted(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<T>,
    action: (T) -> Unit
) {
    // Suspends until the owner is destroyed. Collection is cancelled below the state and restarts
    // from the start on re-entry.
    owner.repeatOnLifecycle(state) {
        flow.collect { value ->
            action(value)
        }
    }
}
