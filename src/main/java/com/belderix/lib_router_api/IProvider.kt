package com.belderix.lib_router_api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** A service reached by a route path ("type.IProvider") instead of a screen. */
abstract class IProvider {
    protected val globalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    abstract fun provide(event: String?, vararg param: Any?): Any?
}
