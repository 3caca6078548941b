package com.belderix.lib.api.share.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Device and home sharing; each call answers the raw envelope. */
interface ShareAPI {
    /** A code another account scans or types to join the home. */
    @POST("/app/v3/home/share/code/generate")
    suspend fun generateInviteCode(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/device/share")
    suspend fun shareDevices(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /** type 0: my devices shared out, 1: devices shared with me; paged. */
    @GET("/app/v3/device/share/list")
    suspend fun findShareDevices(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    /** The accounts a device of mine is shared with. */
    @GET("/app/v3/device/share/users")
    suspend fun shareUsers(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody

    @POST("/app/v3/device/share/device/cancel")
    suspend fun unbindShareDevice(@Body params: Map<String, @JvmSuppressWildcards List<String>>): ResponseBody
}
