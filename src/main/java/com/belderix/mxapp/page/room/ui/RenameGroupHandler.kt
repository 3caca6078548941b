/*
 * Handles a confirmed group rename by sending the new name through the activity's view model and
 * reacting to each network state collected under the activity's lifecycle. Loading toggles the
 * activity's spinner, success updates the group and its list row, and errors go to the activity's
 * exception check before any toast.
 */
package com.belderix.mxapp.page.room.ui

import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.launchAndCollectIn
import kotlin.jvm.internal.Ref

internal class RenameGroupHandler(
    private val activity: RoomDeviceManagerActivity,
    private val group: GroupBean,
    private val selectedIndex: Ref.IntRef,
) : (String) -> Unit {
    override fun invoke(name: String) {
        activity.vm.renameGroup(group.group_id, name).launchAndCollectIn(activity) { state ->
            when (state.state.status) {
                NetState.Status.LOADING -> {
                    activity.loading(true)
                }

                NetState.Status.SUCCESS -> {
                    activity.loading(false)
                    state.data?.takeIf { it.isNotEmpty() }?.let {
                        JsonUtil.fromJson(it, Any::class.java)
                    }
                    activity.isRefreshHomeData = true
                    group.name = name
                    // selectedIndex is a shared Ref, so the row refreshed is whatever index it
                    // holds when success arrives, not when this handler was built.
                    activity.adapter.notifyItemChanged(selectedIndex.element)
                }

                NetState.Status.FILTER -> {
                    activity.loading(false)
                    state.data?.takeIf { it.isNotEmpty() }?.let {
                        JsonUtil.fromJson(it, Any::class.java)
                    }
                }

                NetState.Status.ERROR -> {
                    activity.loading(false)
                    val code = state.state.code
                    val msg = state.state.message
                    val data = state.data

                    // When onException returns true the code counts as handled and the toast is
                    // skipped.
                    if (activity.onException(code)) {
                        return@launchAndCollectIn
                    }

                    activity.showToast(msg.toString())
                }
            }
        }
    }
}
