/*
 * Wraps each AppPairAPI call in stateApiCall and passes the arguments through unchanged, except
 * for the connect-state query.
 */
package com.belderix.lib.api.pair.api

import com.belderix.lib_http.repository.BaseRepository

/** The pair business's cloud calls ([AppPairAPI]); each answers the envelope's data as JSON text. */
class AppPairRepository : BaseRepository<AppPairAPI>(AppPairAPI::class.java) {
    suspend fun getFogRandom(map: Map<String, Any?>) = stateApiCall { apiService.getFogRandom(map) }
    suspend fun getFogBleKey(map: Map<String, Any?>) = stateApiCall { apiService.getFogBleKey(map) }
    /**
     * Retrofit's QueryMap rejects null values, so nulls are dropped here; the body maps of the
     * other calls are sent as given.
     */
    suspend fun getFogConnectState(map: Map<String, Any?>) = stateApiCall { apiService.getFogConnectState(map.filterValues { it != null }) }
    suspend fun getAliCipher(map: Map<String, Any?>) = stateApiCall { apiService.getAliCipher(map) }
    suspend fun getPairGuideInfo(productKey: String) = stateApiCall { apiService.getPairGuideInfo(productKey) }
    /**
     * When replaceIotId is null, Retrofit leaves out the iotid query parameter, so the plain
     * new-node case sends only uuid.
     */
    suspend fun getDeviceMeshAddress(uuid: String, replaceIotId: String?) =
        stateApiCall { apiService.getDeviceMeshAddress(uuid, replaceIotId) }
    suspend fun bindDevice(params: Map<String, Any?>) = stateApiCall { apiService.bindDevice(params) }
    suspend fun findGroupsAndRulesByIotId(homeId: Int, iotId: String) =
        stateApiCall { apiService.findGroupsAndRulesByIotId(homeId, iotId) }
    suspend fun replaceBindDevice(params: Map<String, Any?>) = stateApiCall { apiService.replaceBindDevice(params) }
    /**
     * Only String values are accepted, which matches the map type of the gateway restore endpoint.
     */
    suspend fun restoreAPGateway(params: Map<String, String>) = stateApiCall { apiService.restoreAPGateway(params) }
    suspend fun findProduct() = stateApiCall { apiService.findProduct() }
    suspend fun createRoom(params: Map<String, Any?>) = stateApiCall { apiService.createRoom(params) }
    suspend fun modifyDeviceInfo(params: Map<String, Any?>) = stateApiCall { apiService.modifyDeviceInfo(params) }
}
