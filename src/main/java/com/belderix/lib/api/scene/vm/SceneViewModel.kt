/*
 * Builds scene requests for the home in AppConfigManager.useHomeId and turns SceneRepository
 * answers into flows through launchFlow, or into paged data through paging with
 * BaseDefaultDataSource. home() reads the home id on each call, so switching homes affects the
 * next request, but the flows held in lazy properties are created only once per view model. A few
 * helpers decode the JSON text into beans with JsonUtil and keep the response state.
 */
package com.belderix.lib.api.scene.vm

import androidx.paging.PagingData
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.base.BaseDefaultDataSource
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.AppConfigManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Scenes of the home in use: lists, editing, running, device rules, icons and light templates. */
class SceneViewModel : BaseViewModel() {
    private val repo by lazy { SceneRepository() }
    private val deviceRepo by lazy { DeviceRepository() }
    /**
     * Makes a new map on each call; in Map.plus later operands win, so a home_id in a map added
     * after this one replaces it.
     */
    private fun home() = mapOf<String, Any>("home_id" to AppConfigManager.useHomeId)

    /** The scenes of [type], page by page. */
    fun getSceneList(type: String = "one_click"): Flow<PagingData<SceneBean>> = paging {
        // The maps merge in the order home, data-source map, type; since later keys win, type
        // always overrides any type key in it.
        BaseDefaultDataSource(SceneBean::class.java) { repo.getSceneList(home() + it + ("type" to type)) }
    }

    /** One page of the scenes of [type] (several types comma separated), of one device or group when given. */
    fun getSceneList(type: String, pageNo: Int, pageSize: Int = 20, iotId: String? = null, groupId: Int? = null, ioTId: String? = null) = launchFlow {
        val map = home() + mapOf("type" to type, "page_no" to pageNo, "page_size" to pageSize)
        // iotId wins over ioTId when both are set, and either spelling fills the single iotid key;
        // group_id is added only when given.
        repo.getSceneList(map + listOfNotNull((iotId ?: ioTId)?.let { "iotid" to it }, groupId?.let { "group_id" to it }))
    }

    fun getSceneInfo(sceneId: Int) = launchFlow { repo.getSceneInfo(mapOf("scene_id" to sceneId)) }

    /** The device-event scene of a device property value, if there is one. */
    fun getSceneInfo(homeId: Int, iotId: String, identifier: String, value: Int) =
        launchFlow { repo.getSceneInfo(mapOf("home_id" to homeId, "iotid" to iotId, "identifier" to identifier, "value" to value)) }

    /**
     * When home_id is null, this sets it on the caller's own SceneBean, so the passed object
     * changes too.
     */
    fun createScene(scene: SceneBean) = launchFlow { repo.createScene(scene.also { if (it.home_id == null) it.home_id = AppConfigManager.useHomeId }) }
    fun modifyScene(scene: SceneBean) = launchFlow { repo.modifyScene(scene) }
    fun modifyScene(fields: Map<String, Any>) = launchFlow { repo.modifyScene(fields) }
    /**
     * Forwards to updateSceneEnable and does not send the scene body.
     */
    fun modifyScene(sceneId: Int, enable: Boolean) = updateSceneEnable(sceneId, enable)
    fun updateSceneEnable(sceneId: Int, enable: Boolean) = launchFlow { repo.updateSceneEnable(mapOf("scene_id" to sceneId, "enable" to enable)) }
    fun deleteScene(sceneIds: List<Int>) = launchFlow { repo.deleteScene(mapOf("scene_ids" to sceneIds)) }
    fun executeScene(sceneId: Int) = launchFlow { repo.executeScene(mapOf("scene_id" to sceneId)) }

    /** The properties a device offers as actions or conditions (SceneAbilityType value) of [sceneType]. */
    fun getSceneAbilityList(iotId: String, abilityType: Int, sceneType: String) =
        launchFlow { repo.getSceneAbilityList(mapOf("iotid" to iotId, "ability_type" to abilityType, "scene_type" to sceneType)) }

    /** The devices (groupStatus 1: groups too) a scene of [sceneType] may use. */
    fun findDeviceListNoPaging(sceneType: String, groupStatus: Int, iotId: String? = null, iotid: String? = null, group_id: Int? = null) = launchFlow {
        val map = home() + mapOf("scene_type" to sceneType, "group_status" to groupStatus)
        // As in getSceneList, iotId is preferred over iotid, and absent filters are left out.
        repo.findDeviceList(map + listOfNotNull((iotId ?: iotid)?.let { "iotid" to it }, group_id?.let { "group_id" to it }))
    }

    fun findGroupListNoPaging() = launchFlow { repo.findGroupList(home()) }
    fun findSceneDeviceList(thingType: String, queryType: String) = launchFlow { repo.findSceneDeviceList(home() + mapOf("thing_type" to thingType, "query_type" to queryType)) }
    fun getDeviceRuleV5(map: Map<String, Any>) = launchFlow { repo.getDeviceRuleV5(map) }
    fun writtenV5(map: Map<String, Any>) = launchFlow { repo.writtenV5(map) }
    /**
     * A null uuid is sent as an empty string, so the uuid key is always present.
     */
    fun getDeviceBoundSceneList(productKey: String, uuid: String?) = launchFlow { repo.getDeviceBoundSceneList(home() + mapOf("product_key" to productKey, "uuid" to (uuid ?: ""))) }
    fun getProductInfo(productKey: String) = launchFlow { repo.getProductInfo(mapOf("product_key" to productKey)) }

    fun getIconList() = launchFlow { repo.getIconList(emptyMap()) }
    /**
     * Keeps the response state and replaces the JSON text with the parsed icon list, which may be
     * null.
     */
    fun getSceneIcons() = getIconList().map { NetStateResponse(it.state, JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)) }
    /**
     * JvmName keeps this getter from clashing with getIconList() on the JVM, since both would
     * otherwise compile to the same signature.
     */
    @get:JvmName("iconListFlow") val iconList by lazy { getIconList() }

    /** The rooms of the home (the default room among them); getDefaultRoom answers that room. */
    fun findRoomList(homeId: Int) = launchFlow { deviceRepo.roomListV4(mapOf("home_id" to homeId, "page_no" to 1, "page_size" to 199)) }
    /**
     * Parses the rooms and picks the first one with is_default; the data is null when parsing
     * yields nothing or when no room is the default.
     */
    fun getDefaultRoom() = findRoomList(AppConfigManager.useHomeId)
        .map { r -> NetStateResponse(r.state, JsonUtil.fromJsonMXList(r.data, RoomBean::class.java)?.firstOrNull { it.is_default }) }
    /**
     * Answers the home's recommended-device list.
     */
    fun getDeviceList() = launchFlow { repo.getRecommendDeviceList(home()) }

    fun getLightSceneProperty() = launchFlow { repo.getLightSceneProperty(home()) }
    @get:JvmName("lightScenePropertyFlow") val lightSceneProperty by lazy { getLightSceneProperty() }
    val lightModeTemplateList by lazy { launchFlow { repo.lightModeTemplateList(home()) } }
    /**
     * The body entries come after home(), so a home_id inside body overrides the current home.
     */
    fun createLightModeTemplate(body: Map<String, Any>) = launchFlow { repo.createLightModeTemplate(home() + body) }
    fun updateLightModeTemplate(body: Map<String, Any>) = launchFlow { repo.updateLightModeTemplate(home() + body) }
}
