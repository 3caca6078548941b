/*
 * Hands each emitted value straight to action on the collecting coroutine.
 */
package com.belderix.mxapp.page.smarthome.ui

import kotlinx.coroutines.flow.FlowCollector

internal class StatusFlowCollector<T>(
    private val action: (T) -> Unit,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        action(value)
    }
}
