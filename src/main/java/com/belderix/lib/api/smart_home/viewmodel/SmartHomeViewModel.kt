package com.belderix.lib.api.smart_home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.smart_home.api.SmartHomeRepository
import com.belderix.lib.api.smart_home.bean.FavoriteSceneBean
import com.belderix.lib.api.smart_home.bean.SmartHomeAreaBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The home tab: its sections (title, first items, footer), status strip, favourites and room device order. */
class SmartHomeViewModel : BaseViewModel() {
    private val repo by lazy { SmartHomeRepository() }
    private val api get() = repo.apiService
    private fun call(block: suspend () -> okhttp3.ResponseBody) = launchFlow { repo.stateApiCall(block) }

    /** The rows of the home tab; null when the home's data could not be loaded. */
    val homeDate by lazy { MutableLiveData<List<Any>?>() }
    /** The home whose data was last loaded (its mesh network is the one in use). */
    val importMeshState = MutableStateFlow<Long?>(null)
    /** (favourite, not displayed) devices of the room [findEditAreaDevice] asked for. */
    val editAreaDeviceFlow = MutableSharedFlow<Pair<List<DeviceBean>, List<DeviceBean>>>(replay = 1)
    val favoriteScene = MutableSharedFlow<FavoriteSceneBean>(replay = 1)

    /** Loads the sections with at most [firstSize] items each; a footer closes the longer ones. */
    fun findHomeData(homeId: Int, firstSize: Int) = launchMain {
        val r = repo.stateApiCall { api.findHomeData(mapOf("home_id" to homeId, "page_size" to firstSize)) }
        if (r.state.status != NetState.Status.SUCCESS) return@launchMain homeDate.setValue(null)
        homeDate.value = JsonUtil.fromJsonMXList(r.data, SmartHomeAreaBean::class.java)?.let { rows(it, firstSize) }
        importMeshState.value = homeId.toLong()
    }

    fun findHomeStatus(homeId: Int) = call { api.findHomeStatus(mapOf("home_id" to homeId)) }
    fun updateHomeStatusRead(iotId: String, alarmId: Int) = call { api.updateHomeStatusRead(mapOf("iotid" to iotId, "alarm_id" to alarmId)) }

    /** Sets properties of every device of a kind ("light") in a room (or the whole home without a room). */
    fun setSmartHomeProperties(kind: String, type: Int, items: Map<String, Any>, homeId: Int, roomId: Int?) = call {
        api.setSmartHomeProperties(mapOf<String, Any>("kind" to kind, "type" to type, "items" to items, "home_id" to homeId) + listOfNotNull(roomId?.let { "room_id" to it }))
    }

    /** A page of a room's (area_type "room", id = room id) or the shared ("share") devices. */
    fun findFavoriteRoomDevice(homeId: Int, areaType: String, id: Int, pageNo: Int, pageSize: Int) =
        call { api.findFavoriteRoomDevice(mapOf("home_id" to homeId, "area_type" to areaType, "id" to id, "page_no" to pageNo, "page_size" to pageSize)) }

    fun findFavoriteDevice(map: Map<String, Any>) = call { api.findFavoriteDevice(map) }
    fun findFavoriteScene(homeId: Int, pageSize: Int, pageNo: Int) = call { api.findFavoriteScene(mapOf("home_id" to homeId, "page_size" to pageSize, "page_no" to pageNo)) }

    /** Loads the home's favourite and other scenes into [favoriteScene]. */
    fun findFavoriteScene() = launchMain {
        val r = repo.stateApiCall { api.findFavoriteScene(mapOf("home_id" to AppConfigManager.useHomeId, "all" to 1)) }
        JsonUtil.fromJson(r.data, FavoriteSceneBean::class.java)?.let { favoriteScene.emit(it) }
    }

    fun updateFavoriteSceneSort(sceneIds: List<Int>) = call { api.updateFavoriteSceneSort(mapOf("home_id" to AppConfigManager.useHomeId, "scene_ids" to sceneIds)) }

    /** Loads a room's devices into [editAreaDeviceFlow]: favourites ("favorite") then the others ("notDisplay"). */
    fun findEditAreaDevice(roomId: Int) = launchMain {
        val r = repo.stateApiCall { api.findEditAreaDevice(mapOf("home_id" to AppConfigManager.useHomeId, "room_id" to roomId)) }
        val obj = r.data?.let { org.json.JSONObject(it) } ?: return@launchMain
        fun list(key: String) = JsonUtil.fromJsonMXList(obj.optJSONArray(key)?.toString(), DeviceBean::class.java).orEmpty()
        editAreaDeviceFlow.emit(list("favorite") to list("notDisplay"))
    }

    /** Saves the order of a room's favourite devices ({device_type, device_id} each). */
    fun updateAreaDeviceSort(roomId: Int, devices: List<Map<String, Any?>>) = call { api.updateAreaDeviceSort(mapOf("room_id" to roomId, "devices" to devices)) }

    companion object {
        /** The rows of the sections: a title, at most [firstSize] items and a footer when the section holds more. */
        fun rows(areas: List<SmartHomeAreaBean>, firstSize: Int): List<Any> = areas.flatMap { a ->
            val items: List<Any> = a.devices ?: a.scenes ?: emptyList()
            listOf<Any>(DataListTitleBean(a.type, a.total, a.id, a.name)) + items.take(firstSize) +
                if (a.total > firstSize) listOf(DataListFooterBean(a.type, id = a.id)) else emptyList()
        }
    }
}
