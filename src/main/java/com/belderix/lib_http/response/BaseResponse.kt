package com.belderix.lib_http.response

/** The cloud's envelope: code (HttpConfig.SUCCESS_CODE on success), message and data. */
class BaseResponse<T>(val code: Int, val message: String?, val data: T?)

/** A page of a list: the items and the total count. */
class BaseListWrapperData<T>(val list: List<T>?, val total: Int = 0)
