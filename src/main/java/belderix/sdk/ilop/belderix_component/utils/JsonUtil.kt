/*
 * Static fastjson helpers for Java callers: parse JSON into a class, or serialize an object.
 */
package belderix.sdk.ilop.belderix_component.utils

import com.alibaba.fastjson.JSON

object JsonUtil {
    @JvmStatic fun <T> fromJson(json: String?, clazz: Class<T>): T = JSON.parseObject(json, clazz)
    @JvmStatic fun toJson(obj: Any?): String = JSON.toJSONString(obj)
}
