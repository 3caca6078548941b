/*
 * Collects a flow and runs the given action on each emitted value.
 */
package com.belderix.mxapp.page.group.ui

import kotlinx.coroutines.flow.Flow

suspend inline fun <T> CollectDeviceGroup(
    flow: Flow<T>,
    noinline action: (T) -> Unit,
) {
    flow.collect(DeviceGroupCollector(action))
}
