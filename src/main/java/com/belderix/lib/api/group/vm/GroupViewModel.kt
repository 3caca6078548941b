/*
 * Backs the group screens by loading a group's current members and the candidate devices of a
 * category, merging them, and publishing the results through LiveData. Both list loaders start the
 * group request and the device request together and wait for both, then build either a room-keyed
 * map or a flat list. Most other methods wrap one repository call in launchFlow, or pass a
 * repository result to launchFlowUnit with a matching state LiveData. getGroupState is shared:
 * both getGroup and findDevices post to it.
 */
package com.belderix.lib.api.group.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.group.api.GroupRepository
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.group.bean.GroupProductBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.base.BaseDefaultDataSource
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow

//分组
class GroupViewModel : BaseViewModel() {

    /**
     * Created on first use; the other members call groupRepository for group and room requests.
     */
    internal val groupRepository by lazy { GroupRepository() }

    private val deviceRepository by lazy { DeviceRepository() }

    /**
     * Keyed by room id, and set to null when the device request fails.
     */
    val deviceList by lazy {
        MutableLiveData<Map<Int/*roomId*/, List<GroupItemBean>>>()
    }
    /**
     * Flat list for the dialog, with group members first, followed by devices not yet in the
     * group.
     */
    val deviceListDialogStyle by lazy {
        MutableLiveData<List<GroupItemBean>>()
    }

    /**
     * 查询分组支持的产品
     */
    fun findGroupProduct(): Flow<PagingData<GroupProductBean>> {
        // The data source receives the page argument `it` and passes it to findGroupProduct.
        return paging {
            BaseDefaultDataSource(GroupProductBean::class.java) { groupRepository.findGroupProduct(it) }
        }
    }

    /**
     * 查询设备列表
     */
    fun findDevices(categoryId: Int, groupId: Int) {
        launchMain {
            // A groupId of zero or less skips the group request. Both requests start before either
            // is awaited, so they run at the same time.
            val deffer = if (groupId > 0) viewModelScope.async { groupRepository.getGroup(groupId) } else null
            val deviceDeffer = viewModelScope.async { groupRepository.findDevices(categoryId) }
            val groupResp = deffer?.await()
            val deviceResp = deviceDeffer.await()
            // The group response goes to getGroupState only when its data is non-null, so
            // observers of getGroup also get this result.
            val groupBean: GroupBean? = groupResp?.data?.let {
                val bean = JsonUtil.fromJson(it, GroupBean::class.java)
                getGroupState.postValue(groupResp)
                bean
            }
            if (NetState.SUCCESS == deviceResp.state) {
                val deviceBeans = JsonUtil.fromJsonMXList(deviceResp.data, DeviceBean::class.java)
                val data = mutableMapOf<Int/*roomId*/, MutableList<GroupItemBean>>()
                // Devices whose iotId matches a group node's iotid are skipped. For example, with
                // devices A and B in room 1, C in room 2, and B already in the group, the result
                // is {1: [A], 2: [C]}.
                deviceBeans?.forEach { d ->
                    //过滤组中已存在设备
                    if (groupBean?.nodes?.any { it.iotid == d.iotId } == true) return@forEach

                    // The display name falls back to productName when nickName is empty.
                    val item = GroupItemBean(1, roomId = d.roomId, roomName = d.roomName.orEmpty(), iotId = d.iotId, uuid = d.uuid, image = d.productImage.orEmpty(), name = d.nickName.ifEmpty { d.productName })
                    if (data.containsKey(d.roomId))
                        data[d.roomId]!!.add(item)
                    else
                        data[d.roomId] = mutableListOf(item)
                }
                deviceList.postValue(data)
            } else {
                // On failure this posts null rather than an empty map, so observers must handle
                // null.
                deviceList.postValue(null)
            }
        }
    }

    fun findDevicesDialogStyle(categoryId: Int, groupId: Int) {
        launchMain {
            val deffer = if (groupId > 0) viewModelScope.async { groupRepository.getGroup(groupId) } else null
            val deviceDeffer = viewModelScope.async { groupRepository.findDevices(categoryId) }

            val list = mutableListOf<GroupItemBean>()
            // Existing group nodes are added first with isAddedNode set to true. A missing room id
            // becomes 0, and other missing fields become empty strings.
            deffer?.await()?.data?.let { JsonUtil.fromJson(it, GroupBean::class.java) }?.nodes?.forEach { d ->
                list.add(GroupItemBean(1, roomId = d.room_id ?: 0, roomName = d.room_name.orEmpty(), iotId = d.iotid.orEmpty(), uuid = d.uuid.orEmpty(), image = d.product_image.orEmpty(), name = d.nick_name.orEmpty().ifEmpty { d.product_name.orEmpty() }, productName = d.product_name.orEmpty(), productKey = d.product_key.orEmpty(), isAddedNode = true))
            }
            // If the device request fails, the list still holds the group nodes and is posted
            // anyway.
            val deviceResp = deviceDeffer.await()
            if (NetState.SUCCESS == deviceResp.state) {
                JsonUtil.fromJsonMXList(deviceResp.data, DeviceBean::class.java)?.forEach { d ->
                    list.find { it.iotId == d.iotId } ?: run {
                        list.add(GroupItemBean(1, roomId = d.roomId, roomName = d.roomName.orEmpty(), iotId = d.iotId, uuid = d.uuid, image = d.productImage.orEmpty(), name = d.nickName.ifEmpty { d.productName }))
                    }
                }
            }
            deviceListDialogStyle.postValue(list)
        }
    }

    /**
     * 获取设备归属的分组
     */
    fun getGroups(iotId: String) = launchFlow {
        groupRepository.getGroupsByIotId(iotId)
    }


    /**
     * 获取最小可用分组地址
     */
    fun getValidGroupAddress() = launchFlow {
        // The home id is read from AppConfigManager at the time of the call.
        groupRepository.getValidGroupAddress(mapOf("home_id" to AppConfigManager.useHomeId))
    }

    /**
     * 创建分组
     */
    fun createGroup(
        name: String,
        categoryId: Int,
        groupType: Int,
        iotIds: List<String>,
        show: Boolean,
        roomId: Int? = null,
        groupAddress: Int? = null
    ): Flow<NetStateResponse<String>> {
        // Optional keys are added only when non-null, so a missing value is left out of the map
        // rather than sent as null.
        val map = mutableMapOf<String, Any>("home_id" to AppConfigManager.useHomeId, "name" to name, "group_type" to groupType, "category_id" to categoryId, "show" to show, "iotids" to iotIds)
        if (null != groupAddress) {
            map["group_address"] = groupAddress
        }
        if (null != roomId) map["room_id"] = roomId
        return launchFlow {
            groupRepository.createGroup(map)
        }
    }

    /**
     * 更新分组的修改
     */
    val updateGroupState by lazy {MutableLiveData<NetStateResponse<String>>()}
    /**
     * Only non-null arguments go into the body, so callers can change one field. favorite is sent
     * under the "show" key.
     */
    fun updateGroup(
        groupId: Int,
        name: String? = null,
        roomId: Int? = null,
        favorite: Boolean? = null,
        iotIds: List<String>? = null,
    ) {
        val body = mutableMapOf<String, Any>("group_id" to groupId).apply {
            if (null != name) put("name", name)
            if (null != roomId) put("room_id", roomId)
            if (null != favorite) put("show", favorite)
            if (null != iotIds) put("iotids", iotIds)
        }
        launchMain {
            // The repository call is made inside launchMain, and its result goes to launchFlowUnit
            // with updateGroupState.
            launchFlowUnit(updateGroupState, groupRepository.updateGroup(body))
        }
    }

    val delGroupState by lazy {MutableLiveData<NetStateResponse<String>>()}
    val getGroupState by lazy {MutableLiveData<NetStateResponse<String>>()}
    /**
     * 获取分组信息
     */
    fun getGroup(groupId: Int) {
        launchMain {
            launchFlowUnit(getGroupState, groupRepository.getGroup(groupId))
        }

    }
    //    解绑分组
    fun unbindGroup(groupId: Int) {
        // The single id is sent as a one-element list under "group_ids".
        val body = mutableMapOf("group_ids" to listOf(groupId))
        launchMain {
            launchFlowUnit(delGroupState, groupRepository.unbindGroup(body))
        }

    }

    /**
     * The page size defaults to 20 when not given.
     */
    fun roomListV4(homeId: Int, pageNo: Int, pageSize : Int = 20) = launchFlow {
        groupRepository.roomListV4(mapOf("home_id" to homeId, "page_no" to pageNo,"page_size" to pageSize))
    }

    /**
     * 升级
     */
    fun getOtaUpgradeInfoV3(iotId: String) = launchFlow {
        deviceRepository.getOtaUpgradeInfoV3(mapOf("iotid" to iotId))
    }
    /**
     * 获取面板信息
     */
    fun getPanelInfoFlow(pk: String) = launchFlow {
        // The product key is sent along with a constant "v3" value of 1.
        deviceRepository.getPanelInfo(mapOf("product_key" to pk, "v3" to 1))
    }

    /**
     * 更新版本
     *
     * @param iotid
     * @param version
     */
    fun updateOTAVersion(iotid: String, version: String) = launchFlow {
        // Sends the device iotid and the target version together in one request.
        deviceRepository.updateOTAVersion(mapOf("iotid" to iotid, "version" to version))
    }
    /**
     * 获取产品设备信息
     */
    fun getDeviceInfo(iotId: String) = launchFlow {
        deviceRepository.getDeviceInfo(iotId)
    }
}
