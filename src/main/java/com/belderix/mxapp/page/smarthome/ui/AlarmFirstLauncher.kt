/*
 * Collects the flow only while the owner is at least activityState, sending each value to action.
 */
package com.belderix.mxapp.page.smarthome.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

class AlarmFirstLauncher<T>(
    private val owner: LifecycleOwner,
    private val activityState: Lifecycle.State,
    private val flow: Flow<T>,
    private val action: (T) -> Unit,
) {

    /**
     * Suspends until the owner is destroyed; collection restarts fresh whenever the lifecycle
     * re-enters activityState.
     */
    suspend fun launch() {
        owner.repeatOnLifecycle(activityState){
            flow.collect(
                AlarmFirstCollector<T>(action)
            )
        }
    }
}
