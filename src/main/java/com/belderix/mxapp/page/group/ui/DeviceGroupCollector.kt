/*
 * Adapts a plain callback into a FlowCollector that passes each emitted value to it unchanged.
 */
package com.belderix.mxapp.page.group.ui

import kotlinx.coroutines.flow.FlowCollector

class DeviceGroupCollector<T>(private val action: (T) -> Unit) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        action.invoke(value)
    }
}
