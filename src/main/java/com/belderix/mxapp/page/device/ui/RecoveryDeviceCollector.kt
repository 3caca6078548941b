/*
 * Handles one page of the recoverable-device query and updates the activity's list. It drops
 * gateways, counts devices per room in the activity's room map, and then replaces or appends the
 * adapter data. A short page ends paging and sets the empty view, labels and buttons from the
 * loaded recovery states. A full page starts the query for the next page, so pages are handled one
 * after another.
 */
package com.belderix.mxapp.page.device.ui

import android.view.View
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.device.R

import kotlinx.coroutines.flow.FlowCollector

/**
 * 查询可恢复设备结果收集器，按页追加数据并更新恢复入口状态。
 * @property pageNo Int
 */
internal class RecoveryDeviceCollector(
    private val pageNo: Int,
    private val activity: DeviceRecoveryListActivity,
    private val apiRecoveryStatus: Int,
) : FlowCollector<NetStateResponse<String>> {

    override suspend fun emit(value: NetStateResponse<String>) {
        // A failed query ends paging with the error's message instead of an empty list.
        if (value.state.status == NetState.Status.ERROR) {
            activity.dismissLoading()
            // The toast is shown only when onException returns false for the error code.
            if (!activity.onException(value.state.code)) activity.showToast(value.state.message)
            return
        }
        // LOADING emissions are skipped; every other state is parsed.
        if (value.state != NetState.LOADING) {
            // A null parse result adds no items and counts as size zero in the page check below.
            val arr = JsonUtil.fromJsonMXList(
                value.data, DeviceWriteStateBean::class.java
            )
            val list = mutableListOf<DeviceWriteStateBean>()
            arr?.forEach { bean ->
                if (bean.isGateWay) return@forEach
                list.add(bean)
                // Room counts are not reset here, so they add up across every page. A room seen
                // for the first time gets a RoomBean with count 1, named "null" when room_name is
                // absent.
                if (bean.room_id != null) {
                    if (activity.recoveryRoomMap.containsKey(bean.room_id)) {
                        val roomBean = activity.recoveryRoomMap[bean.room_id]!!
                        roomBean.device_count++
                    } else {
                        activity.recoveryRoomMap[bean.room_id!!] =
                            RoomBean(
                                bean.room_id!!,
                                bean.room_name ?: "null",
                                device_count = 1
                            )
                    }
                }
            }
            // Page 1 replaces the adapter's data, and later pages append to it.
            if (pageNo == 1) {
                activity.adapter.setData(list)
            } else {
                activity.adapter.appendData(list)
            }
            // Fewer than 199 parsed items marks the last page: 150 items stops here, while 199 or
            // more requests pageNo + 1.
            if ((arr?.size ?: 0) < 199) {
                activity.dismissLoading()
                if (activity.adapter.datas.isEmpty()) {
                    activity.binding.emptyView.visibility = View.VISIBLE
                } else {
                    activity.adapter.notifyDataSetChanged()
                    activity.binding.emptyView.visibility = View.GONE
                    activity.binding.tvDesc.visibility = View.VISIBLE
                    activity.binding.rvDevice.visibility = View.VISIBLE
                    activity.binding.tvRestart.visibility = View.VISIBLE
                    if (apiRecoveryStatus != 1) {
                        // This checks the whole loaded list across all pages, so a single item
                        // with recovery_status 0 shows the continue button.
                        if (activity.adapter.datas.firstOrNull { it.recovery_status == 0 } != null) {
                            //只要有一个没有恢复，则显示继续恢复
                            activity.binding.tvContinue.visibility = View.VISIBLE
                            activity.binding.tvRestart.setText(R.string.mx_recover_restart)
                        } else {
                            //全部恢复完成，显示恢复完成
                            activity.binding.tvRestart.setText(R.string.mx_recovery)
                            activity.recoveryCompleted()
                        }
                    } else {
                        activity.binding.tvRestart.setText(R.string.mx_recovery)
                    }
                }
            } else {
                activity.queryRecoveryDevice(apiRecoveryStatus, pageNo + 1)
            }
        }
    }
}
