/*
 * Collects the flow only while the owner is at least in state, passing each value to action.
 */
package com.belderix.mxapp.page.smarthome.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend inline fun <T> LifecycleOwner.collectWeatherFlow(
    state: Lifecycle.State,
    flow: Flow<T>,
    noinline action: (T) -> Unit,
) {
    // This call suspends until the owner is destroyed, so code placed after it runs only then.
    repeatOnLifecycle(state) {
        flow.collect(WeatherFlowCollector(action))
    }
}
