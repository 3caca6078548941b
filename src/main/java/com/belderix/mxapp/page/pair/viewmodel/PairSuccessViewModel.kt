/*
 * Builds the request parameter maps for the pairing success page and hands each repository call to
 * launchFlow from BaseViewModel. Room listing goes to DeviceRepository; room creation and device
 * edits go to AppPairRepository.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.pair.api.AppPairRepository
import com.belderix.lib.api.pair.bean.PairSuccessDevice
import com.belderix.lib_http.vm.BaseViewModel

/** The success page's cloud calls: the home's rooms, a new room, the names and rooms of the new devices. */
class PairSuccessViewModel : BaseViewModel() {
    private val repository by lazy { AppPairRepository() }
    private val deviceRepository by lazy { DeviceRepository() }

    fun roomListV4(homeId: Int, pageNo: Int, pageSize: Int = 20) =
        launchFlow { deviceRepository.roomListV4(mapOf("home_id" to homeId, "page_no" to pageNo, "page_size" to pageSize)) }

    fun createRoom(homeId: Int, name: String) = launchFlow { repository.createRoom(mapOf("home_id" to homeId, "name" to name)) }

    /**
     * Each device becomes one map with its iotid, nick name and room id, and all of them are sent
     * together in one request.
     */
    fun modifyDeviceInfo(homeId: Int, devices: List<PairSuccessDevice>) = launchFlow {
        repository.modifyDeviceInfo(mapOf("home_id" to homeId,
            "devices" to devices.map { mapOf("iotid" to it.iotId, "nick_name" to it.nick_name, "room_id" to it.room_id) }))
    }
}
