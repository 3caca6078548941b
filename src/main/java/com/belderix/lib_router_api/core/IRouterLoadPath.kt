package com.belderix.lib_router_api.core

import com.belderix.lib_router_annotation.RouterMeta

/** A route table: puts its paths into the router's map. */
interface IRouterLoadPath {
    fun loadInfo(path: MutableMap<String, RouterMeta>)
}
