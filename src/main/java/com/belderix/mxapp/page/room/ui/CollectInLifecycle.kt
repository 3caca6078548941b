/*
 * Suspends the caller and collects flow into action each time the owner reaches activityState.
 * Collection is cancelled when the owner drops below that state and restarted when it returns. The
 * call does not resume until the lifecycle is destroyed.
 */
package com.belderix.mxapp.page.room.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun <T> LifecycleOwner.collectInLifecycle(
    activityState: Lifecycle.State, flow: Flow<T>, action: (T) -> Unit
) = repeatOnLifecycle(activityState) {
    flow.collect(ActionCollector(action))
}
