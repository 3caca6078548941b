/*
 * Declares Retrofit suspend calls for device groups: creating, reading, updating, listing and
 * deleting groups, listing group categories and selectable devices, and looking up group addresses
 * and the room list. Every call returns the raw ResponseBody for the caller to parse.
 */
package com.belderix.lib.api.group.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GroupAPI {
    /**
     * 创建分组
     */
    @POST("/app/v3/device/group/create")
    suspend fun createGroup(@Body data: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * 分组信息，包括成员
     */
    @GET("/app/v3/device/group/info")
    suspend fun getGroup(@QueryMap params: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    @PUT("/app/v3/device/group/update")
    suspend fun updateGroup(@Body data: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * 分组列表
     */
    @GET("/app/v3/device/group/list")
    suspend fun findGroups(@QueryMap param: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody


    /**
     * Accepts only Int query values, as in DeviceAPIService.findRecoveryDeviceList.
     */
    @GET("/app/v3/device/group/category/list")
    suspend fun findGroupProduct(@QueryMap params: MutableMap<String, @JvmSuppressWildcards Int>): ResponseBody

    @HTTP(method = "DELETE", path = "/app/v3/device/group/delete", hasBody = true)
    suspend fun delGroups(@Body data: MutableMap<String, List<Int>>): ResponseBody

    /**
     * 选择对应产品下所有设备
     */
    @GET("/app/v3/device/group/select/list")
    suspend fun findDevice(@QueryMap params: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Sends iotId as the single query parameter iotid.
     */
    @GET("/app/v3/device/group/all/address")
    suspend fun getGroupsByIotId(@Query("iotid") iotId: String): ResponseBody

    @GET("/app/v3/device/group/address")
    suspend fun getValidGroupAddress(@QueryMap params: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Same path and signature as DeviceAPIService.roomListV4.
     */
    @GET("/app/v4/room/list")
    suspend fun roomListV4(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}
