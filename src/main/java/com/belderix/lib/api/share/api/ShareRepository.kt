/*
 * Wraps each ShareAPI call in stateApiCall, so callers get a NetStateResponse whose data is the
 * envelope's data as JSON text, or an ERROR state in place of an exception.
 */
package com.belderix.lib.api.share.api

import com.belderix.lib_http.repository.BaseRepository

class ShareRepository : BaseRepository<ShareAPI>(ShareAPI::class.java) {
    suspend fun generateInviteCode(params: Map<String, Any>) = stateApiCall { apiService.generateInviteCode(params) }
    suspend fun shareDevices(params: Map<String, Any>) = stateApiCall { apiService.shareDevices(params) }
    suspend fun findShareDevices(params: Map<String, Any>) = stateApiCall { apiService.findShareDevices(params) }
    suspend fun shareUsers(iotId: String) = stateApiCall { apiService.shareUsers(mapOf("iotid" to iotId)) }
    /**
     * The ids go out as the body's iotids list.
     */
    suspend fun unbindShareDevice(iotIds: List<String>) = stateApiCall { apiService.unbindShareDevice(mapOf("iotids" to iotIds)) }
}
