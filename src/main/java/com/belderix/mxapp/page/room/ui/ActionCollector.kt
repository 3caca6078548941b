/*
 * Adapts a plain (T) -> Unit callback into a FlowCollector, calling it once for each emitted
 * value.
 */
package com.belderix.mxapp.page.room.ui

import kotlinx.coroutines.flow.FlowCollector

class ActionCollector<T>(private val action: (T) -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        action(value)
    }
}
