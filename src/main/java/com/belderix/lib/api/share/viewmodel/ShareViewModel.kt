/*
 * Turns share screen actions into request flows: each one-shot call is a flow of LOADING and then
 * the repository's answer, and the device list is a paged flow cached for the view model's life.
 */
package com.belderix.lib.api.share.viewmodel

import com.belderix.lib.api.share.api.ShareRepository
import com.belderix.lib.api.share.bean.ShareDeviceListBean
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.base.BaseDefaultDataSource

class ShareViewModel : BaseViewModel() {
    private val repository by lazy { ShareRepository() }

    fun generateInviteCode(type: Int, homeId: Int) =
        launchFlow { repository.generateInviteCode(mapOf("type" to type, "home_id" to homeId)) }

    fun shareDevices(iotIds: List<String>, account: String) =
        launchFlow { repository.shareDevices(mapOf("iotids" to iotIds, "account" to account)) }

    /** [type] 0: my devices shared out, 1: devices shared with me. */
    fun fetchShareDeviceList(type: Int, homeId: Int) = paging {
        BaseDefaultDataSource(ShareDeviceListBean::class.java) {
            // Here it holds the page's own query parameters from BaseDefaultDataSource; type and
            // home_id are added after them, so they win on a clashing key.
            repository.findShareDevices(it + mapOf("type" to type, "home_id" to homeId))
        }
    }

    fun shareUsers(iotId: String) = launchFlow { repository.shareUsers(iotId) }

    fun unbindShareDevice(iotIds: List<String>) = launchFlow { repository.unbindShareDevice(iotIds) }
}
