/*
 * Exposes DeviceRepository's calls to pages. Most methods return launchFlow's result for the
 * caller to collect. getDeviceProperties, unBindDevice and setDeviceShow run in launchMain, and
 * the first two write their answer into a state field. getDeviceInfo both returns the flow and
 * posts to deviceInfoState. Each method builds its request map from its arguments using the
 * cloud's key names.
 */
package com.belderix.lib.api.device.vm

import androidx.lifecycle.MutableLiveData
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.utils.AppConfigManager

/** Devices: info, properties, names, rooms, OTA, panels and home recovery. */
class DeviceViewModel : BaseViewModel() {
    /**
     * The repository is built only when the first call needs it.
     */
    private val repo by lazy { DeviceRepository() }

    val deviceInfoState by lazy { MutableLiveData<NetStateResponse<String>>() }
    val unBindState by lazy { MutableLiveData<NetStateResponse<String>>() }
    /** The last cloud answer of [getDeviceProperties]: {identifier: value}. */
    val devicePropertiesState by lazy { MutableLiveData<NetStateResponse<String>>() }

    /** Also posts the answer to [deviceInfoState]. */
    fun getDeviceInfo(iotId: String) = launchFlow { repo.getDeviceInfo(iotId).also { deviceInfoState.postValue(it) } }
    /**
     * Same as getDeviceInfo, so it also posts to deviceInfoState.
     */
    fun getDevice(iotId: String) = getDeviceInfo(iotId)

    fun findDevices(map: Map<String, Any>) = launchFlow { repo.findDevices(map) }

    /** Sets properties {identifier: value} of one device. */
    fun setProperties(iotId: String, items: Map<String, Any>) = launchFlow { repo.setProperties(mapOf("iotid" to iotId, "items" to items)) }

    /** Reads a device's properties from the cloud into [devicePropertiesState]. */
    fun getDeviceProperties(iotId: String, uuid: String? = null) = launchMain {
        // Without uuid the body holds iotid only; with a uuid, e.g. "u1", it holds both keys.
        devicePropertiesState.value = repo.getAllProperties(if (uuid == null) mapOf("iotid" to iotId) else mapOf("iotid" to iotId, "uuid" to uuid))
    }

    fun setDevicePropertiesFunction(map: Map<String, Any>) = launchFlow { repo.setDevicePropertiesFunction(map.toMutableMap()) }
    fun sendCloudMeshMessage(params: Map<String, Any>) = launchFlow { repo.sendCloudMeshMessage(params) }
    fun setDeviceName(iotId: String, name: String) = launchFlow { repo.setDeviceName(mutableMapOf("iotid" to iotId, "nick_name" to name)) }
    /**
     * The answer is not stored in any state field.
     */
    fun setDeviceShow(iotId: String, show: Boolean) = launchMain { repo.setDeviceShow(mapOf("iotid" to iotId, "show" to show)) }
    /**
     * The home comes from AppConfigManager.useHomeId, not from the caller, so roomId has to be a
     * room of the home currently in use.
     */
    fun setDeviceRoom(iotId: String, roomId: Int) =
        launchFlow { repo.updateDeviceLocation(mapOf("home_id" to AppConfigManager.useHomeId, "room_id" to roomId, "iotids" to listOf(iotId))) }

    /**
     * All ids go in one request; the answer lands in unBindState.
     */
    fun unBindDevice(iotIds: List<String>) = launchMain { unBindState.value = repo.unBindDevice(mapOf("iotids" to iotIds)) }

    fun getOtaUpgradeInfoV3(iotId: String) = launchFlow { repo.getOtaUpgradeInfoV3(mapOf("iotid" to iotId)) }
    fun updateOTAVersion(iotId: String, version: String) = launchFlow { repo.updateOTAVersion(mapOf("iotid" to iotId, "version" to version)) }
    /**
     * Always asks with "v3" set to 1 for the product's panel.
     */
    fun getPanelInfoFlow(productKey: String) = launchFlow { repo.getPanelInfo(mapOf("product_key" to productKey, "v3" to 1)) }
    /**
     * Pages hold 20 rooms unless pageSize is given.
     */
    fun roomListV4(homeId: Int, pageNo: Int, pageSize: Int = 20) = launchFlow { repo.roomListV4(mapOf("home_id" to homeId, "page_no" to pageNo, "page_size" to pageSize)) }

    /**
     * Recovery methods forward the caller's map unchanged, except startHomeRecovery, which builds
     * {"home_id": homeId}.
     */
    fun getRecoveryStatus(map: Map<String, Any>) = launchFlow { repo.getRecoveryStatus(map) }
    fun findRecoveryDeviceList(map: Map<String, Int>) = launchFlow { repo.findRecoveryDeviceList(map) }
    fun startHomeRecovery(homeId: Int) = launchFlow { repo.startHomeRecovery(mapOf("home_id" to homeId)) }
    fun getRecoveryDeviceRule(map: Map<String, Any>) = launchFlow { repo.getRecoveryDeviceRule(map) }
    fun updateRecoveryDeviceWriteState(map: Map<String, Any>) = launchFlow { repo.updateRecoveryDeviceWriteState(map) }
    fun recoveryCompleted(map: Map<String, Any>) = launchFlow { repo.recoveryCompleted(map) }
}
