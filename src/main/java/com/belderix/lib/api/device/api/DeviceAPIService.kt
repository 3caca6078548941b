/*
 * Declares Retrofit suspend calls for device listing, unbinding and naming, device and group
 * properties, gateway messages and configuration, OTA checks, room placement and home recovery.
 * Each returns the raw ResponseBody. Most maps carry @JvmSuppressWildcards so that Kotlin emits no
 * wildcard types such as Map<String, ? extends Object>, which Retrofit rejects in parameter types.
 */
package com.belderix.lib.api.device.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DeviceAPIService {

    /**
     * 获取设备列表
     */
    @GET("/app/v5/device/list")
    suspend fun findDevices(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Uses the same query map type as findDevices but targets the v3 list path.
     */
    @GET("/app/v3/device/list")
    suspend fun findSharedDevices(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * 移除设备
     */
    @POST("/app/v3/device/unbind")
    suspend fun unBindDevice(@Body map: Map<String, @JvmSuppressWildcards List<String>>): ResponseBody

    /**
     * 获取设备信息
     * iotId 设备唯一Id
     */
    @GET("/app/v3/device/info")
    suspend fun getDeviceInfo(@Query("iotid") iotId: String): ResponseBody

    @HTTP(method = "PUT", path = "/app/v3/device/show", hasBody = true)
    suspend fun setDeviceShow(@Body map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * 重命名设备
     */
    @HTTP(method = "PUT", path = "/app/v1/device/updateNickname", hasBody = true)
    suspend fun setDeviceName(@Body map: MutableMap<String, String>): ResponseBody

    /**
     * Sets properties through the single-device path; setGroupProperties below takes the same map
     * type on the group path.
     */
    @POST("/app/v3/device/properties/set")
    suspend fun setProperties(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/device/group/properties/set")
    suspend fun setGroupProperties(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * This is a GET, so each map entry is sent as a query parameter in its string form.
     */
    @GET("/app/v3/device/properties/get")
    suspend fun getAllProperties(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/device/gateway/mesh/message")
    suspend fun sendCloudMeshMessage(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @HTTP(method = "PUT", path = "/app/v3/device/gateway/config", hasBody = true)
    suspend fun updateMasterGateway(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @HTTP(method = "PUT", path = "/app/v1/device/version/update", hasBody = true)
    suspend fun updateOTAVersion(@Body func: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * The Int value type means only integer query values can be passed here, unlike the Any maps
     * elsewhere.
     */
    @GET("/app/v3/home/recovery/device/list")
    suspend fun findRecoveryDeviceList(@QueryMap param: Map<String, @JvmSuppressWildcards Int>): ResponseBody

    /**
     * GroupAPI declares the same path and signature, so either service can fetch the room list.
     */
    @GET("/app/v4/room/list")
    suspend fun roomListV4(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * The calls from here to recoveryCompleted share the /app/v3/home/recovery prefix. Status and
     * rule reads are GETs with query maps, while start, rule-written state and completion are
     * POSTs with bodies.
     */
    @GET("/app/v3/home/recovery/status")
    suspend fun getRecoveryStatus(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/home/recovery/start")
    suspend fun startHomeRecovery(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/home/recovery/device/rule")
    suspend fun getRecoveryDeviceRule(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/home/recovery/device/rule/written")
    suspend fun updateRecoveryDeviceWriteState(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/home/recovery/completed")
    suspend fun recoveryCompleted(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/ota/remind")
    suspend fun hasOtaUpgrade(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/ota/newVersion")
    suspend fun getOtaUpgradeInfoV3(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v1/panel/h5/upgradeInfo")
    suspend fun getPanelInfo(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/room/device/set")
    suspend fun updateDeviceLocation(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Sets configuration properties by body; findDevicePropertiesFunction reads them in batch by
     * query.
     */
    @POST("/app/v3/device/config/property/set")
    suspend fun setDevicePropertiesFunction(@Body data: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/device/config/property/batch/get")
    suspend fun findDevicePropertiesFunction(@QueryMap params: MutableMap<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Takes the same map-of-string-lists body as unBindDevice but posts to the share-cancel path.
     */
    @POST("/app/v3/device/share/device/cancel")
    suspend fun unBindSharedDevice(@Body map: Map<String, @JvmSuppressWildcards List<String>>): ResponseBody
}
