/*
 * Collects the flow into one InjectFlowCollector bound to the given fragment.
 */
package com.belderix.mxapp.page.smarthome.ui

import kotlinx.coroutines.flow.Flow

internal suspend inline fun Flow<Long?>.collectInjectFlow(fragment: SmartHomeFragment) {
    collect(InjectFlowCollector(fragment))
}
