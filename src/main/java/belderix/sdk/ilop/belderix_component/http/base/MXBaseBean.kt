/*
 * Generic reply wrapper: a status code, an optional message and typed data.
 */
package belderix.sdk.ilop.belderix_component.http.base

class MXBaseBean<T>(val code: Int, val msg: String?, val data: T?)
