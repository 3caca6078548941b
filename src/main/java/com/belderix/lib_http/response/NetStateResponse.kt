package com.belderix.lib_http.response

/** A request's state and, on success, its data (the envelope's "data" as JSON text for ResponseBody calls). */
class NetStateResponse<T>(val state: NetState, val data: T? = null)
