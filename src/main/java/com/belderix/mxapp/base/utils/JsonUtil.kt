package com.belderix.mxapp.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.json.JSONObject

/** JSON to beans and back, for the JSON text the cloud's answers carry. */
object JsonUtil {
    /** A boolean field also reads the cloud's 0/1 (e.g. a room's is_default). */
    private val numberBoolean = JsonDeserializer { e, _, _ -> if (e.asJsonPrimitive.isNumber) e.asInt != 0 else e.asBoolean }
    private val gson: Gson = GsonBuilder().registerTypeAdapter(Boolean::class.java, numberBoolean)
        .registerTypeAdapter(Boolean::class.javaObjectType, numberBoolean).create()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    inline fun <reified T> fromJson(json: String?): T? = fromJson(json, T::class.java)

    /** A JSON array, or a list page ({"list": [...]}) of the cloud, as beans. */
    fun <T> fromJsonMXList(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrBlank()) return null
        return try {
            val element = JsonParser.parseString(json)
            val array = if (element.isJsonObject) element.asJsonObject.get("list") else element
            if (array == null || !array.isJsonArray) null else array.asJsonArray.map { gson.fromJson(it, clazz) }
        } catch (e: Exception) {
            null
        }
    }

    fun <T> fromJsonToArray(json: String?, clazz: Class<T>): List<T>? = fromJsonMXList(json, clazz)

    /** Puts each key of [json] into [map] with its plain value. */
    fun parseJsonObjectToMap(json: JSONObject, map: MutableMap<String, Any>) {
        json.keys().forEach { key -> map[key] = json.get(key) }
    }
}
