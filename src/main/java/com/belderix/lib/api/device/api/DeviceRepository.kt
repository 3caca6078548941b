/*
 * Maps each device call of DeviceAPIService onto a suspend method of the same name wrapped in
 * stateApiCall, so callers get a NetStateResponse instead of the raw call. Maps pass straight
 * through; the key names the cloud expects are set by callers such as DeviceViewModel.
 */
package com.belderix.lib.api.device.api

import com.belderix.lib_http.repository.BaseRepository
import kotlinx.coroutines.CoroutineScope

/** The device calls of the cloud (DeviceAPIService), each answering its envelope's data as JSON text. */
class DeviceRepository(val scope: CoroutineScope? = null) : BaseRepository<DeviceAPIService>(DeviceAPIService::class.java) {
    suspend fun findDevices(map: Map<String, Any>) = stateApiCall { apiService.findDevices(map) }
    suspend fun findSharedDevices(map: Map<String, Any>) = stateApiCall { apiService.findSharedDevices(map) }
    /**
     * Unbinding takes a map of string lists, e.g. {"iotids": [a, b]} as
     * DeviceViewModel.unBindDevice builds it, so several devices go in one call.
     */
    suspend fun unBindDevice(map: Map<String, List<String>>) = stateApiCall { apiService.unBindDevice(map) }
    suspend fun unBindSharedDevice(map: Map<String, List<String>>) = stateApiCall { apiService.unBindSharedDevice(map) }
    /**
     * The only call here keyed by a bare iotId rather than a map.
     */
    suspend fun getDeviceInfo(iotId: String) = stateApiCall { apiService.getDeviceInfo(iotId) }
    suspend fun setDeviceShow(map: Map<String, Any>) = stateApiCall { apiService.setDeviceShow(map) }
    /**
     * setDeviceName needs a mutable string-to-string map, e.g. {"iotid": id, "nick_name": name};
     * the last two methods likewise take mutable maps.
     */
    suspend fun setDeviceName(map: MutableMap<String, String>) = stateApiCall { apiService.setDeviceName(map) }
    suspend fun setProperties(map: Map<String, Any>) = stateApiCall { apiService.setProperties(map) }
    suspend fun setGroupProperties(map: Map<String, Any>) = stateApiCall { apiService.setGroupProperties(map) }
    suspend fun getAllProperties(map: Map<String, Any>) = stateApiCall { apiService.getAllProperties(map) }
    suspend fun sendCloudMeshMessage(map: Map<String, Any>) = stateApiCall { apiService.sendCloudMeshMessage(map) }
    suspend fun updateMasterGateway(map: Map<String, Any>) = stateApiCall { apiService.updateMasterGateway(map) }
    suspend fun updateOTAVersion(map: Map<String, Any>) = stateApiCall { apiService.updateOTAVersion(map) }
    /**
     * Takes integer values only; the recovery calls from here to recoveryCompleted are each
     * exposed on their own through DeviceViewModel.
     */
    suspend fun findRecoveryDeviceList(map: Map<String, Int>) = stateApiCall { apiService.findRecoveryDeviceList(map) }
    suspend fun roomListV4(map: Map<String, Any>) = stateApiCall { apiService.roomListV4(map) }
    suspend fun getRecoveryStatus(map: Map<String, Any>) = stateApiCall { apiService.getRecoveryStatus(map) }
    suspend fun startHomeRecovery(map: Map<String, Any>) = stateApiCall { apiService.startHomeRecovery(map) }
    suspend fun getRecoveryDeviceRule(map: Map<String, Any>) = stateApiCall { apiService.getRecoveryDeviceRule(map) }
    suspend fun updateRecoveryDeviceWriteState(map: Map<String, Any>) = stateApiCall { apiService.updateRecoveryDeviceWriteState(map) }
    suspend fun recoveryCompleted(map: Map<String, Any>) = stateApiCall { apiService.recoveryCompleted(map) }
    suspend fun hasOtaUpgrade(map: Map<String, Any>) = stateApiCall { apiService.hasOtaUpgrade(map) }
    /**
     * DeviceViewModel calls this with {"iotid": id} alone.
     */
    suspend fun getOtaUpgradeInfoV3(map: Map<String, Any>) = stateApiCall { apiService.getOtaUpgradeInfoV3(map) }
    suspend fun getPanelInfo(map: Map<String, Any>) = stateApiCall { apiService.getPanelInfo(map) }
    /**
     * DeviceViewModel sends home_id, room_id and a one-item iotids list here.
     */
    suspend fun updateDeviceLocation(map: Map<String, Any>) = stateApiCall { apiService.updateDeviceLocation(map) }
    suspend fun setDevicePropertiesFunction(map: MutableMap<String, Any>) = stateApiCall { apiService.setDevicePropertiesFunction(map) }
    suspend fun findDevicePropertiesFunction(map: MutableMap<String, Any>) = stateApiCall { apiService.findDevicePropertiesFunction(map) }
}
