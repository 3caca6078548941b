/*
 * Turns the NetStateResponse updates of a device rename call into UI changes on
 * RoomDeviceEditActivity, and is passed around as a plain function value. Every handled status
 * except LOADING hides the loading indicator. The nickname is written to the shared DeviceBean
 * only on SUCCESS, which then sets isRefreshHomeData and redraws the single adapter row at
 * updateIndex. A FILTER or ERROR response leaves the old name in place.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.JsonUtil

class RenameLoadFlow2(
    private val activity: RoomDeviceEditActivity,
    private val device: DeviceBean,
    private val finalInput: String,
    private val updateIndex: Int
) : (NetStateResponse<String>) -> Unit {
    override fun invoke(it: NetStateResponse<String>) {
        when (it.state.status) {
            NetState.Status.LOADING -> {
                activity.loading(true)
            }

            NetState.Status.SUCCESS -> {
                activity.loading(false)
                val bean: Any? = if (it.data.isNullOrEmpty()) null
                else JsonUtil.fromJson(it.data!!, Any::class.java)
                activity.isRefreshHomeData = true
                device.nickName = finalInput
                activity.adapter.notifyItemChanged(updateIndex)
            }

            NetState.Status.FILTER -> {
                activity.loading(false)
                val bean: Any? =
                    if (it.data.isNullOrEmpty()) null
                    else JsonUtil.fromJson(it.data!!, Any::class.java)
                val code = it.state.code
                val message = it.state.message
            }

            NetState.Status.ERROR -> {
                activity.loading(false)
                val code = it.state.code
                val msg = it.state.message
                val data = it.data
                // A true result from onException means the code was handled there, so no toast is
                // shown; if the message is null, toString() shows the text "null".
                if (!activity.onException(code)) {
                    activity.showToast(msg.toString())
                }
            }

            else -> {}
        }
    }
}
