package com.belderix.lib_http.internal

/** The app's look at each failed response; true keeps the error from the caller (state FILTER). */
interface CustomResponseFilter {
    fun onResponseFilter(code: Int, message: String): Boolean
}
