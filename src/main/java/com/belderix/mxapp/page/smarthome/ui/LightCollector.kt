/*
 * Wraps a callback as a FlowCollector, invoking it once per emitted value.
 */
package com.belderix.mxapp.page.smarthome.ui

import kotlinx.coroutines.flow.FlowCollector

class LightCollector<T>(
    private val action: (T) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
    }
}
