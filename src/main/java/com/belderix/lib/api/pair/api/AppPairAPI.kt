package com.belderix.lib.api.pair.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** Pairing calls of the app's pair business (AppPairBusiness); each answers the raw envelope. */
interface AppPairAPI {
    @POST("/app/v3/fog/device/setNet/getRandom")
    suspend fun getFogRandom(@Body map: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("/app/v3/fog/device/setNet/getBleKey")
    suspend fun getFogBleKey(@Body map: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @GET("/app/v3/fog/device/bleConfigNetworking")
    suspend fun getFogConnectState(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("/awss/cipher/get")
    suspend fun getAliCipher(@Body param: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @GET("/app/v1/product/bindGuide")
    suspend fun getPairGuideInfo(@Query("product_key") productKey: String): ResponseBody

    /** The unicast address for a new mesh node; the replaced device's address when [iotId] is given. */
    @GET("/app/v3/device/mesh/address")
    suspend fun getDeviceMeshAddress(@Query("uuid") uuid: String, @Query("iotid") iotId: String?): ResponseBody

    @POST("/app/v3/device/bind")
    suspend fun bindDevice(@Body params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** The groups and rules of a device (DeviceRuleBean), for writing them to its replacement. */
    @GET("/app/v3/device/replace/rule")
    suspend fun findGroupsAndRulesByIotId(@Query("home_id") homeId: Int, @Query("iotid") iotId: String): ResponseBody

    @POST("/app/v3/device/replace")
    suspend fun replaceBindDevice(@Body params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @POST("/app/v3/device/gateway/restore")
    suspend fun restoreAPGateway(@Body params: Map<String, String>): ResponseBody

    /** The product catalogue: first categories with their sub-categories and products. */
    @GET("/app/v3/category/product/info")
    suspend fun findProduct(): ResponseBody

    @POST("/app/v3/room/create")
    suspend fun createRoom(@Body params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    /** Names and rooms of the devices bound in one pairing round ("devices": iotid, nick_name, room_id). */
    @POST("/app/v3/device/pair/success")
    suspend fun modifyDeviceInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody
}
