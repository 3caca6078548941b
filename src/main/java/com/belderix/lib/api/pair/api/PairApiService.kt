/*
 * Declares the Retrofit endpoints used while pairing a device, and each one is a suspend call
 * whose payload comes wrapped in BaseResponse. PairRepository calls every method here through its
 * inherited apiService.
 */
package com.belderix.lib.api.pair.api

import com.belderix.lib.api.pair.bean.BleConfigNetWorkBean
import com.belderix.lib.api.pair.bean.PairGuideInfo
import com.belderix.lib_http.response.BaseListWrapperData
import com.belderix.lib_http.response.BaseResponse
import com.belderix.mxapp.base.bean.FirstCategory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PairApiService {
    @GET("/app/v3/category/product/info")
    suspend fun findProduct(): BaseResponse<BaseListWrapperData<FirstCategory>>

    /**
     * The map is sent as the request body, and the reply data is a plain string-to-string map.
     */
    @POST("/app/v3/fog/device/setNet/getRandom")
    suspend fun getFogRandom(@Body map: Map<String, String>): BaseResponse<Map<String, String>>

    @POST("/app/v3/fog/device/setNet/getBleKey")
    suspend fun getFogBleKey(@Body map: Map<String, String>): BaseResponse<Map<String, Any>>


    /**
     * Each map entry becomes a separate query parameter, so a two-entry map adds two parameters to
     * the GET.
     */
    @GET("/app/v3/fog/device/bleConfigNetworking")
    suspend fun getFogConnectState(@QueryMap params: Map<String, Any>): BaseResponse<BleConfigNetWorkBean>

    @POST("/awss/cipher/get")
    suspend fun getAliCipher(@Body param: Map<String, Any>): BaseResponse<String>

    @GET("/app/v1/product/bindGuide")
    suspend fun getPairGuideInfo(@Query("product_key") productKey: String): BaseResponse<PairGuideInfo>
}
