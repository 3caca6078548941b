/*
 * Declares the home tab's endpoints and a repository that only binds them. Every method sends a
 * map as query or JSON body and answers the raw ResponseBody, which callers pass through
 * stateApiCall to get the envelope's code and data.
 */
package com.belderix.lib.api.smart_home.api

import com.belderix.lib_http.repository.BaseRepository
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/** The home tab: its sections, status strip, favourites and the order of a room's devices. */
interface SmartHomeApiService {
    @GET("/app/v3/smart/home/data") suspend fun findHomeData(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/smart/home/status") suspend fun findHomeStatus(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    /**
     * Marks a status strip chip as read; SmartHomeViewModel sends its iotid and alarm_id.
     */
    @PUT("/app/v3/smart/home/status/read") suspend fun updateHomeStatusRead(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/smart/home/properties/set") suspend fun setSmartHomeProperties(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/smart/home/area/device/list") suspend fun findFavoriteRoomDevice(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/smart/home/favorite/device/list") suspend fun findFavoriteDevice(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/smart/home/favorite/scene/list") suspend fun findFavoriteScene(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/smart/home/favorite/scene/sort") suspend fun updateFavoriteSceneSort(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/smart/home/area/device/edit") suspend fun findEditAreaDevice(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    /**
     * The body carries room_id and the room's devices in their new order.
     */
    @PUT("/app/v3/smart/home/area/device/sort") suspend fun updateAreaDeviceSort(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}

/**
 * Adds no calls of its own: callers reach the endpoints through apiService and wrap each one in
 * stateApiCall.
 */
class SmartHomeRepository : BaseRepository<SmartHomeApiService>(SmartHomeApiService::class.java)
