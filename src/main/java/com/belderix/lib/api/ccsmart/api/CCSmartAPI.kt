package com.belderix.lib.api.ccsmart.api

import com.belderix.lib_http.repository.BaseRepository
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The lists a central-control panel (iotid) shows: {kind} is device, scene or group; type 0 the
 * shown items in their order, 1 the hidden ones.
 */
interface CCSmartAPI {
    @GET("/app/v3/device/center/control/{kind}/list")
    suspend fun findList(@Path("kind") kind: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /** Sets the shown items, in order: ids are iotids, group ids or scene ids. */
    @PUT("/app/v3/device/center/control/update")
    suspend fun update(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}

class CCSmartRepository : BaseRepository<CCSmartAPI>(CCSmartAPI::class.java) {
    suspend fun findList(kind: String, iotId: String, type: Int) =
        stateApiCall { apiService.findList(kind, mapOf("iotid" to iotId, "type" to type)) }
    suspend fun update(params: Map<String, Any>) = stateApiCall { apiService.update(params) }
}
