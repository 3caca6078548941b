/*
 * Gives every API interface one Retrofit service over a shared OkHttpClient and maps each envelope
 * to a NetStateResponse. The client adds the token header when tokenProvider answers non-empty. A
 * Retrofit is cached per base URL, so a later baseUrl change only reaches services first used
 * after it. Both stateApiCall variants catch exceptions into an ERROR state with code -1.
 */
package com.belderix.lib_http.repository

import com.belderix.lib_http.response.BaseResponse
import com.belderix.lib_http.response.HttpConfig
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the Retrofit service of one API interface and turns its answers into NetStateResponses. */
open class BaseRepository<Api>(apiClass: Class<Api>) {

    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder()
                val token = HttpConfig.tokenProvider()
                // The token is read per request, so a token set after login applies to the next
                // call without rebuilding the client.
                if (token.isNotEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }.build()
        }
        private val retrofits = HashMap<String, Retrofit>()

        private fun retrofit(): Retrofit = synchronized(retrofits) {
            retrofits.getOrPut(HttpConfig.baseUrl) {
                Retrofit.Builder().baseUrl(HttpConfig.baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
        }

        internal fun <T> stateOf(code: Int, message: String?, data: T?): NetStateResponse<T> {
            if (code == HttpConfig.SUCCESS_CODE) return NetStateResponse(NetState.SUCCESS, data)
            // The filter sees every non-success code; answering true turns ERROR into FILTER, and
            // the state carries no data either way.
            val filtered = HttpConfig.responseFilter?.onResponseFilter(code, message ?: "") == true
            val status = if (filtered) NetState.Status.FILTER else NetState.Status.ERROR
            return NetStateResponse(NetState(status, code, message ?: ""))
        }

        internal fun <T> failure(e: Throwable): NetStateResponse<T> =
            NetStateResponse(NetState(NetState.Status.ERROR, -1, e.message ?: e.javaClass.simpleName))
    }

    val apiService: Api by lazy { retrofit().create(apiClass) }

    /** A call answering the raw envelope: data comes back as its JSON text. */
    suspend fun stateApiCall(block: suspend () -> ResponseBody): NetStateResponse<String> = try {
        val json = JsonParser.parseString(block().string()).asJsonObject
        // A JSON null data counts as absent, so such success answers carry null data.
        val data = json.get("data")?.takeUnless { it.isJsonNull }
        stateOf(json.get("code").asInt, json.get("message")?.takeUnless { it.isJsonNull }?.asString,
            data?.let { if (it.isJsonPrimitive) it.asString else Gson().toJson(it) })
    } catch (e: Exception) {
        failure(e)
    }

    /** A call answering a typed envelope. */
    @JvmName("stateApiCallTyped")
    suspend fun <T> stateApiCall(block: suspend () -> BaseResponse<T>): NetStateResponse<T> = try {
        val response = block()
        stateOf(response.code, response.message, response.data)
    } catch (e: Exception) {
        failure(e)
    }
}
