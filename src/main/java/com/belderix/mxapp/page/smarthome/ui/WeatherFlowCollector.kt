/*
 * Passes each value synchronously to action, so the next emission waits until it returns.
 */
package com.belderix.mxapp.page.smarthome.ui

import kotlinx.coroutines.flow.FlowCollector

internal class WeatherFlowCollector<T>(
    private val action: (T) -> Unit,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        action(value)
    }
}
