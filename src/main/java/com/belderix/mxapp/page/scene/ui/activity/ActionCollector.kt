/*
 * Adapts a plain callback into a FlowCollector that runs it for each emitted value.
 */
package com.belderix.mxapp.page.scene.ui.activity

import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector<T>(
    private val action: (T) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) = action(value)
}
