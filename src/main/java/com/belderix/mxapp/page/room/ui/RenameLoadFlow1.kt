/*
 * Receives the state updates of one rename request as a (NetStateResponse<String>) -> Unit
 * callback and applies them to RoomDeviceEditActivity. LOADING turns the loading indicator on, and
 * every other handled status turns it off first. SUCCESS marks home data for refresh, writes
 * finalInput into device.nickName and rebinds row updateIndex. ERROR lets
 * activity.onException(code) handle the code before falling back to a toast.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.JsonUtil

class RenameLoadFlow1(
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
                // Null or empty data skips JSON parsing and yields null.
                val bean: Any? = if (it.data.isNullOrEmpty()) null
                else JsonUtil.fromJson(it.data!!, Any::class.java)
                activity.isRefreshHomeData = true
                device.nickName = finalInput
                // Only the row at updateIndex is rebound, so that index has to still point at this
                // device in activity.adapter when the response arrives.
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
                if (!activity.onException(code)) activity.showToast(msg.toString())
            }

            else -> {}
        }
    }
}
