/*
 * Collects a flow, handing every emitted value to the given action.
 */
package com.belderix.mxapp.page.group.ui

import kotlinx.coroutines.flow.Flow

suspend inline fun <T> CollectInitData(
    flow: Flow<T>,
    noinline action: (T) -> Unit,
) {
    flow.collect(InitDataCollector(action))
}
