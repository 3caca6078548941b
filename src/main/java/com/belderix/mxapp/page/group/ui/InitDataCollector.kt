/*
 * Wraps an action as a FlowCollector that invokes it for every emitted value.
 */
package com.belderix.mxapp.page.group.ui

import kotlinx.coroutines.flow.FlowCollector

class InitDataCollector<T>(private val action: (T) -> Unit) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        action.invoke(value)
    }
}
