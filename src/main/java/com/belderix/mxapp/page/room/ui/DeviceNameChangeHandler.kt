/*
 * Renames one device when invoked with a new name. It asks the activity's device view model for a
 * rename flow and collects it in the activity's lifecycle scope. Each status is mapped to a
 * loading indicator, a list update or an error toast. On success it sets the bean's nickname,
 * flags home data for refresh and redraws the selected adapter row.
 */
package com.belderix.mxapp.page.room.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.utils.JsonUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class DeviceNameChangeHandler(
    private val activity: RoomDeviceManagerActivity,
    private val bean: DeviceBean,
    private val selectedIndex: Ref.IntRef
) : (String) -> Unit {
    override fun invoke(newName: String) {
        val flow = activity.deviceVM.setDeviceName(bean.iotId, newName)
        val owner: LifecycleOwner = activity
        owner.lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled when it
            // falls below that state, so updates stop once the activity is destroyed.
            collectFlowWhenStarted(owner, Lifecycle.State.CREATED, flow) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        activity.loading(true)
                    }
                    NetState.Status.SUCCESS -> {
                        activity.loading(false)
                        val data = it.data
                        if (!data.isNullOrEmpty()) {
                            JsonUtil.fromJson(data, Any::class.java)
                        }
                        activity.isRefreshHomeData = true
                        bean.run {
                            nickName = newName
                        }
                        // selectedIndex is a shared mutable reference, so the row redrawn is
                        // whatever its element holds when the success arrives, not when the rename
                        // began.
                        activity.adapter.notifyItemChanged(selectedIndex.element)
                    }
                    NetState.Status.FILTER -> {
                        activity.loading(false)
                        val data = it.data
                        if (!data.isNullOrEmpty()) {
                            JsonUtil.fromJson(data, Any::class.java)
                        }
                        it.state.code
                        it.state.message
                    }
                    NetState.Status.ERROR -> {
                        activity.loading(false)
                        val code = it.state.code
                        val message = it.state.message
                        it.data
                        // The toast appears only when onException returns false for this code.
                        if (!activity.onException(code)) {
                            activity.showToast(message.toString())
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
