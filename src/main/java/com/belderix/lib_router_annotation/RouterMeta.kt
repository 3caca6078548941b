package com.belderix.lib_router_annotation

/**
 * One entry of a route table: the path, its kind ("type.Activity" or "type.IProvider"), the class it
 * opens and, for a provider, the instance that serves it.
 */
class RouterMeta(val path: String, val type: String, val destination: Class<*>, val provider: Any?) {
    companion object {
        fun create(path: String, type: String, destination: Class<*>, provider: Any?): RouterMeta {
            return RouterMeta(path, type, destination, provider)
        }
    }
}
