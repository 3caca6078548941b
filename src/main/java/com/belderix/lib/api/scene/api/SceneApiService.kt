/*
 * Declares the Retrofit endpoints behind SceneRepository: scene lists and edits, running scenes
 * and reporting failed runs, the devices, groups and abilities a scene can use, device rules,
 * icons and light templates. Queries take maps the callers fill, usually with home_id. Writes take
 * maps, or, for create and update, any object the converter can serialise.
 */
package com.belderix.lib.api.scene.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/** Scenes, their rules on the devices, icons and light templates. */
interface SceneApiService {
    @GET("/app/v3/scene/list")
    suspend fun getSceneList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/info")
    suspend fun getSceneInfo(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Typed Any so that either a whole SceneBean or a loose field map can be sent; SceneViewModel
     * uses both for updates.
     */
    @POST("/app/v3/scene/create")
    suspend fun createScene(@Body body: Any): ResponseBody

    @PUT("/app/v3/scene/update")
    suspend fun modifyScene(@Body body: Any): ResponseBody

    /**
     * Enabling goes through its own endpoint instead of a full scene update.
     */
    @PUT("/app/v3/scene/enable")
    suspend fun updateSceneEnable(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @HTTP(method = "DELETE", path = "/app/v3/scene/delete", hasBody = true)
    suspend fun deleteScene(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/scene/execute")
    suspend fun executeScene(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * SceneRepository.addExecuteErrorEvent fills this with home_id, scene_id and the failed
     * devices.
     */
    @POST("/app/v3/scene/execute/error")
    suspend fun addExecuteErrorEvent(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/ability/list")
    suspend fun getSceneAbilityList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/device/list")
    suspend fun findDeviceList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/group/list")
    suspend fun findGroupList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/thing/list")
    suspend fun findSceneDeviceList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * The v5 rule read and write pair; neither the repository nor the view model changes their
     * maps.
     */
    @GET("/app/v5/device/rule")
    suspend fun getDeviceRuleV5(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v5/device/rule/written")
    suspend fun writtenV5(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/device/bound/list")
    suspend fun getDeviceBoundSceneList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/product/info")
    suspend fun getProductInfo(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * Called with an empty map, so the icon list does not depend on the home.
     */
    @GET("/app/v3/scene/icon/list")
    suspend fun getIconList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/recommend/device/list")
    suspend fun getRecommendDeviceList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @GET("/app/v3/scene/light/property")
    suspend fun getLightSceneProperty(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /**
     * SceneViewModel merges home_id into the template list, create and update calls.
     */
    @GET("/app/v3/scene/light/template/list")
    suspend fun lightModeTemplateList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/scene/light/template/create")
    suspend fun createLightModeTemplate(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @PUT("/app/v3/scene/light/template/update")
    suspend fun updateLightModeTemplate(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}
