/*
 * Wraps each group call of GroupAPI in stateApiCall. Some methods pass the caller's map on, and
 * others build a one-key map from a single id.
 */
package com.belderix.lib.api.group.api

import com.belderix.lib_http.repository.BaseRepository

/** Group calls of [GroupAPI]; each answers the envelope's data as JSON text. */
class GroupRepository : BaseRepository<GroupAPI>(GroupAPI::class.java) {
    suspend fun createGroup(data: MutableMap<String, Any>) = stateApiCall { apiService.createGroup(data) }
    suspend fun getGroup(groupId: Int) = stateApiCall { apiService.getGroup(mutableMapOf("group_id" to groupId)) }
    suspend fun updateGroup(data: MutableMap<String, Any>) = stateApiCall { apiService.updateGroup(data) }
    suspend fun findGroupProduct(params: MutableMap<String, Int>) = stateApiCall { apiService.findGroupProduct(params) }
    /**
     * Calls the service's delGroups with a map of integer lists.
     */
    suspend fun unbindGroup(data: MutableMap<String, List<Int>>) = stateApiCall { apiService.delGroups(data) }
    /**
     * Calls findDevice keyed by category_id, e.g. 3 gives {"category_id": 3}.
     */
    suspend fun findDevices(categoryId: Int) = stateApiCall { apiService.findDevice(mutableMapOf("category_id" to categoryId)) }
    suspend fun getGroupsByIotId(iotId: String) = stateApiCall { apiService.getGroupsByIotId(iotId) }
    /**
     * Copies the read-only map into a new mutable one for the service.
     */
    suspend fun getValidGroupAddress(params: Map<String, Any>) = stateApiCall { apiService.getValidGroupAddress(params.toMutableMap()) }
    suspend fun roomListV4(params: Map<String, Any>) = stateApiCall { apiService.roomListV4(params) }
}
