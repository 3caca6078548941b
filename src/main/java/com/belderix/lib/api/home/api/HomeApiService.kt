/*
 * Declares Retrofit suspend calls for homes, members, hand-over, sharing, account checks and
 * hourly weather, each returning the raw ResponseBody. HomeRepository binds the interface to
 * BaseRepository but adds no methods of its own.
 */
package com.belderix.lib.api.home.api

import com.belderix.lib_http.repository.BaseRepository
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/** Homes, their members, hand-over and sharing, and the weather at the home. */
interface HomeApiService {
    @GET("/app/v3/home/list") suspend fun homeList(): ResponseBody
    @POST("/app/v3/home/create") suspend fun createFamily(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/home/member/list") suspend fun memberList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @HTTP(method = "DELETE", path = "/app/v3/home/delete", hasBody = true) suspend fun deleteFamily(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/home/update") suspend fun updateFamilyName(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/handover/code") suspend fun handOverCode(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/handover/verify") suspend fun handOverVerify(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/handover/account") suspend fun handOverByAccount(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    /**
     * Same pattern: member removal sends its fields in a DELETE body.
     */
    @HTTP(method = "DELETE", path = "/app/v3/home/member/remove", hasBody = true) suspend fun removeMember(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @PUT("/app/v3/home/member/update") suspend fun updateMember(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/auth/account/check") suspend fun checkAccountExist(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @POST("/app/v3/home/share/cancel") suspend fun shareCancel(@Body body: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/home/share/inProgress") suspend fun shareInProgress(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
    @GET("/app/v3/weather/oneHour") suspend fun getWeatherOneHour(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}

class HomeRepository : BaseRepository<HomeApiService>(HomeApiService::class.java)
