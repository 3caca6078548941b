/*
 * Exposes the pairing endpoints to callers through the apiService that BaseRepository builds from
 * the interface class passed to its constructor. Five of its six methods run the service call
 * inside the inherited stateApiCall and return a NetStateResponse typed by that call's payload.
 */
package com.belderix.lib.api.pair.api

import com.belderix.lib.api.pair.bean.PairGuideInfo
import com.belderix.lib_http.repository.BaseRepository
import com.belderix.lib_http.response.BaseListWrapperData
import com.belderix.lib_http.response.BaseResponse
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.bean.FirstCategory

/**
 * Except getAliCipher, every call goes through stateApiCall and is returned as a NetStateResponse<String>.
 */
class PairRepository :
    BaseRepository<PairApiService>(PairApiService::class.java) {
    suspend fun findProduct(): NetStateResponse<BaseListWrapperData<FirstCategory>> = stateApiCall { apiService.findProduct() }

    suspend fun getFogRandom(map: MutableMap<String, String>) = stateApiCall { apiService.getFogRandom(map) }
    suspend fun getFogBleKey(map: MutableMap<String, String>) = stateApiCall { apiService.getFogBleKey(map) }
    suspend fun getFogConnectState(map: Map<String, Any>) = stateApiCall { apiService.getFogConnectState(map) }
    /**
     * Called directly rather than through stateApiCall, so the caller gets the BaseResponse
     * itself.
     */
    suspend fun getAliCipher(param: Map<String, Any>): BaseResponse<String> = apiService.getAliCipher(param)
    suspend fun getPairGuideInfo(productKey: String): NetStateResponse<PairGuideInfo> = stateApiCall { apiService.getPairGuideInfo(productKey) }
}
