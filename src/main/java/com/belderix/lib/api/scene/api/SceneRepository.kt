/*
 * Every method except addExecuteErrorEvent is a one-line delegate that runs the matching
 * SceneApiService call inside stateApiCall and returns its NetStateResponse<String>, adding no
 * parameters of its own. Building home_id, paging and filter keys is left to the caller. Only
 * addExecuteErrorEvent builds its own body, reading the home from AppConfigManager.
 */
package com.belderix.lib.api.scene.api

import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_http.repository.BaseRepository
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.AppConfigManager
import kotlinx.coroutines.CoroutineScope

/** The scene calls of the cloud (SceneApiService), each answering its envelope's data as JSON text. */
class SceneRepository(val scope: CoroutineScope? = null) : BaseRepository<SceneApiService>(SceneApiService::class.java) {
    /**
     * The map is sent as given, so callers must include home_id and the page keys; SceneViewModel
     * merges them in.
     */
    suspend fun getSceneList(map: Map<String, Any>) = stateApiCall { apiService.getSceneList(map) }
    suspend fun getSceneInfo(map: Map<String, Any>) = stateApiCall { apiService.getSceneInfo(map) }
    /**
     * The body is Any for both create and modify, so a SceneBean or a field map is accepted here
     * without conversion.
     */
    suspend fun createScene(body: Any) = stateApiCall { apiService.createScene(body) }
    suspend fun modifyScene(body: Any) = stateApiCall { apiService.modifyScene(body) }
    suspend fun updateSceneEnable(body: Map<String, Any>) = stateApiCall { apiService.updateSceneEnable(body) }
    /**
     * Expects scene_ids as a list, so several scenes can be deleted in one request.
     */
    suspend fun deleteScene(body: Map<String, Any>) = stateApiCall { apiService.deleteScene(body) }
    suspend fun executeScene(body: Map<String, Any>) = stateApiCall { apiService.executeScene(body) }
    suspend fun getSceneAbilityList(map: Map<String, Any>) = stateApiCall { apiService.getSceneAbilityList(map) }
    suspend fun findDeviceList(map: Map<String, Any>) = stateApiCall { apiService.findDeviceList(map) }
    suspend fun findGroupList(map: Map<String, Any>) = stateApiCall { apiService.findGroupList(map) }
    suspend fun findSceneDeviceList(map: Map<String, Any>) = stateApiCall { apiService.findSceneDeviceList(map) }
    /**
     * Reading rules and writing them stay separate calls; the caller decides when to send
     * writtenV5.
     */
    suspend fun getDeviceRuleV5(map: Map<String, Any>) = stateApiCall { apiService.getDeviceRuleV5(map) }
    suspend fun writtenV5(body: Map<String, Any>) = stateApiCall { apiService.writtenV5(body) }
    suspend fun getDeviceBoundSceneList(map: Map<String, Any>) = stateApiCall { apiService.getDeviceBoundSceneList(map) }
    suspend fun getProductInfo(map: Map<String, Any>) = stateApiCall { apiService.getProductInfo(map) }
    suspend fun getIconList(map: Map<String, Any>) = stateApiCall { apiService.getIconList(map) }
    suspend fun getRecommendDeviceList(map: Map<String, Any>) = stateApiCall { apiService.getRecommendDeviceList(map) }
    suspend fun getLightSceneProperty(map: Map<String, Any>) = stateApiCall { apiService.getLightSceneProperty(map) }
    suspend fun lightModeTemplateList(map: Map<String, Any>) = stateApiCall { apiService.lightModeTemplateList(map) }
    suspend fun createLightModeTemplate(body: Map<String, Any>) = stateApiCall { apiService.createLightModeTemplate(body) }
    suspend fun updateLightModeTemplate(body: Map<String, Any>) = stateApiCall { apiService.updateLightModeTemplate(body) }

    /**
     * Records that a scene run over the mesh failed: the scene and the devices whose commands got no answer
     * ([failed], as the mesh layer collects them). [deviceRepository] is the caller's device repository.
     */
    suspend fun addExecuteErrorEvent(deviceRepository: DeviceRepository, scene: SceneBean, failed: List<ItemsBean>?) = stateApiCall {
        // home_id is read from AppConfigManager.useHomeId when the call runs, not taken from the
        // scene. A null failed list becomes an empty list, so the devices key is never null.
        apiService.addExecuteErrorEvent(mapOf("home_id" to AppConfigManager.useHomeId, "scene_id" to scene.scene_id, "devices" to (failed ?: emptyList<Any>())))
    }
}
