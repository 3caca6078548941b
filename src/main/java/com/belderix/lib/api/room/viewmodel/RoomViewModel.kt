package com.belderix.lib.api.room.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belderix.lib.api.room.api.RoomRepository
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel

/** Rooms: their lists and contents, renaming, moving and deleting what they hold, members' rooms. */
class RoomViewModel : BaseViewModel() {
    private val repo by lazy { RoomRepository() }
    private val api get() = repo.apiService
    private fun call(block: suspend () -> okhttp3.ResponseBody) = launchFlow { repo.stateApiCall(block) }
    private fun page(homeId: Int, pageNo: Int, pageSize: Int) = mapOf<String, Any>("home_id" to homeId, "page_no" to pageNo, "page_size" to pageSize)

    val updateRoomState by lazy { MutableLiveData<NetStateResponse<String>>() }
    val updateDeviceLocationState by lazy { MutableLiveData<NetStateResponse<String>>() }
    /** After [deleteData]: "device", "group", "scene" -> whether that part was deleted. */
    val deleteDataState by lazy { MutableLiveData<Map<String, Boolean>>() }

    fun roomListV4(params: Map<String, Any>) = call { api.roomListV4(params) }
    fun createRoom(homeId: Int, name: String) = call { api.createRoom(mapOf("home_id" to homeId, "name" to name)) }
    fun findDevicesV3(params: Map<String, Any>) = call { api.findDevicesV3(params) }

    /** A page of the home's devices, of one room or one category when given. */
    fun findDevices(homeId: Int, roomId: Int?, categoryId: Int?, pageNo: Int, pageSize: Int = 199) =
        call { api.findDevices(page(homeId, pageNo, pageSize) + listOfNotNull(roomId?.let { "room_id" to it }, categoryId?.let { "category_id" to it })) }

    fun findGroups(homeId: Int, roomId: Int?, categoryId: Int? = null) =
        call { api.findGroups(page(homeId, 1, 199) + listOfNotNull(roomId?.let { "room_id" to it }, categoryId?.let { "category_id" to it })) }

    fun findRoomScene(homeId: Int, roomId: Int, pageSize: Int, pageNo: Int = 1) = call { api.findRoomScene(page(homeId, pageNo, pageSize) + ("room_id" to roomId)) }
    fun findRoomDevice(homeId: Int, roomId: Int) = call { api.findRoomDevice(mapOf("home_id" to homeId, "room_id" to roomId)) }
    fun findVisitorDevice(homeId: Int) = call { api.findVisitorDevice(mapOf("home_id" to homeId)) }

    /** Renames and/or recolours a room; the answer goes to [updateRoomState]. */
    fun updateRoom(roomId: Int, name: String, bgColor: String? = null) = launchMain {
        val body = mapOf<String, Any>("room_id" to roomId, "name" to name) + listOfNotNull(bgColor?.let { "bg_color" to it })
        updateRoomState.value = repo.stateApiCall { api.updateRoom(body) }
    }

    /** Sets the devices and groups ({obj_type, obj_id}) of a room. */
    fun updateRoomDevice(roomId: Int, devices: List<Any>, homeId: Int? = null) =
        call { api.updateRoomDevice(mapOf<String, Any>("room_id" to roomId, "devices" to devices) + listOfNotNull(homeId?.let { "home_id" to it })) }

    fun updateRoomGroup(roomId: Int, groupIds: List<Any>) = call { api.updateRoomGroup(mapOf("room_id" to roomId, "group_ids" to groupIds)) }
    fun renameDevice(iotId: String, name: String) = call { api.renameDevice(mapOf("iotid" to iotId, "nick_name" to name)) }
    fun renameGroup(groupId: Int, name: String) = modifyGroup(groupId, mapOf("name" to name))
    fun modifyGroup(groupId: Int, fields: Map<String, Any>) = call { api.modifyGroup(fields + ("group_id" to groupId)) }
    fun modifyScene(sceneId: Int, fields: Map<String, Any>) = call { api.modifyScene(fields + ("scene_id" to sceneId)) }
    fun deleteDevice(iotIds: List<String>) = call { api.deleteDevice(mapOf("iotids" to iotIds)) }
    fun deleteGroup(groupIds: List<Int>) = call { api.deleteGroup(mapOf("group_ids" to groupIds)) }

    /** Deletes the given devices, groups and scenes (the empty parts are skipped) into [deleteDataState]. */
    fun deleteData(iotIds: List<String>, groupIds: List<Int>, sceneIds: List<Int>) = launchMain {
        val ok = { r: NetStateResponse<String> -> r.state.status == NetState.Status.SUCCESS }
        val result = mutableMapOf<String, Boolean>()
        if (iotIds.isNotEmpty()) result["device"] = ok(repo.stateApiCall { api.deleteDevice(mapOf("iotids" to iotIds)) })
        if (groupIds.isNotEmpty()) result["group"] = ok(repo.stateApiCall { api.deleteGroup(mapOf("group_ids" to groupIds)) })
        if (sceneIds.isNotEmpty()) result["scene"] = ok(repo.stateApiCall { api.deleteScene(mapOf("scene_ids" to sceneIds)) })
        deleteDataState.value = result
    }

    /** Invites an account (area code for phone numbers) into a home with a role and rooms. */
    fun shareFamilyByAccount(homeId: Int, account: String, areaCode: String?, role: Int, roomIds: List<Int>) =
        call { api.shareFamilyByAccount(mapOf<String, Any>("home_id" to homeId, "account" to account, "role" to role, "room_ids" to roomIds) + listOfNotNull(areaCode?.let { "area_code" to it })) }

    /** A code that joins the home with [role] and [roomIds]: type 0 shown as a QR code, 1 as text. */
    fun generateInviteCode(type: Int, homeId: Int, role: Int, roomIds: List<Int>) =
        call { api.generateInviteCode(mapOf("type" to type, "home_id" to homeId, "role" to role, "room_ids" to roomIds)) }

    /** The logged-in account (username). */
    val userInfo get() = call { api.userInfo() }

    fun updateMember(homeId: Int, memberId: Int, name: String?, role: Int?, roomIds: List<Int>?) = call {
        api.updateMember(mapOf<String, Any>("home_id" to homeId, "member_id" to memberId) +
            listOfNotNull(name?.let { "name" to it }, role?.let { "role" to it }, roomIds?.let { "room_ids" to it }))
    }
}
