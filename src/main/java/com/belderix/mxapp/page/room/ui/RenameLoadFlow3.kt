/*
 * Handles the state updates of a request made from RoomDeviceEditActivity and refreshes one row
 * when it succeeds. It carries no bean or new text, so SUCCESS changes no model field: it parses
 * any non-empty body as a SceneBean, sets isRefreshHomeData and rebinds row updateIndex with
 * whatever the adapter already holds for it. LOADING shows the indicator, FILTER and ERROR hide
 * it, and ERROR shows a toast when onException(code) returns false.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil

class RenameLoadFlow3(
    private val activity: RoomDeviceEditActivity,
    private val updateIndex: Int,
) : (NetStateResponse<String>) -> Unit {
    override fun invoke(it: NetStateResponse<String>) {
        when (it.state.status) {
            NetState.Status.LOADING -> {
                activity.loading(true)
            }

            NetState.Status.SUCCESS -> {
                activity.loading(false)
                val bean: SceneBean? = if (it.data.isNullOrEmpty()) null
                else JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                activity.isRefreshHomeData = true
                activity.adapter.notifyItemChanged(updateIndex)
            }

            NetState.Status.FILTER -> {
                activity.loading(false)
                val bean: SceneBean? = if (it.data.isNullOrEmpty()) null
                else JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                val code = it.state.code
                val message = it.state.message
            }

            NetState.Status.ERROR -> {
                activity.loading(false)
                val code = it.state.code
                val msg = it.state.message
                val data = it.data
                if (!activity.onException(code)) {
                    activity.showToast(msg.toString())
                }
            }

            else -> {}
        }
    }
}
