/*
 * Declares the Retrofit endpoints for rooms, their devices, groups and scenes, and home members.
 * RoomRepository adds no methods, so callers reach apiService directly and wrap each call in
 * stateApiCall themselves. Every map parameter carries @JvmSuppressWildcards so Retrofit sees
 * Map<String, Object> rather than a wildcard type, which it refuses as a parameter type.
 */
package com.belderix.lib.api.room.api

import com.belderix.lib_http.repository.BaseRepository
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/** Rooms and what they hold; renaming, moving and deleting devices, groups and scenes; members' rooms. */
interface RoomApiService {
    @GET("/app/v4/room/list") suspend fun roomListV4(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/room/create") suspend fun createRoom(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/room/update") suspend fun updateRoom(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/room/device/set") suspend fun updateRoomDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/room/group/set") suspend fun updateRoomGroup(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    /**
     * Two versions of the device list sit side by side: v3 takes a map the caller builds, and v5
     * is the paged one that RoomViewModel.findDevices fills.
     */
    @GET("/app/v3/device/list") suspend fun findDevicesV3(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v5/device/list") suspend fun findDevices(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/device/group/list") suspend fun findGroups(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/room/scene/list") suspend fun findRoomScene(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/room/device/list") suspend fun findRoomDevice(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/room/visitor/device/list") suspend fun findVisitorDevice(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @HTTP(method = "PUT", path = "/app/v1/device/updateNickname", hasBody = true) suspend fun renameDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/device/group/update") suspend fun modifyGroup(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/scene/update") suspend fun modifyScene(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/device/unbind") suspend fun deleteDevice(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @HTTP(method = "DELETE", path = "/app/v3/device/group/delete", hasBody = true) suspend fun deleteGroup(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @HTTP(method = "DELETE", path = "/app/v3/scene/delete", hasBody = true) suspend fun deleteScene(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/share/account") suspend fun shareFamilyByAccount(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/home/member/update") suspend fun updateMember(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/share/code/generate") suspend fun generateInviteCode(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/user/info") suspend fun userInfo(): ResponseBody
}

/**
 * Binds the interface through BaseRepository's class argument and adds nothing; the service is
 * reached as apiService.
 */
class RoomRepository : BaseRepository<RoomApiService>(RoomApiService::class.java)
