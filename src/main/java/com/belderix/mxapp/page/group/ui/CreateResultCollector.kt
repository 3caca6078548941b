/*
 * Handles each create-group response. It clears the loading indicator, then on success records the
 * returned group address, rebuilds the activity's list of devices to write from its selected
 * devices, and opens the write dialog. Other non-loading states show their message as a toast.
 */
package com.belderix.mxapp.page.group.ui

import android.text.SpannableStringBuilder

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.page.group.R

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

class CreateResultCollector(
    private val activity: CreateGroupV2Activity,
) : FlowCollector<NetStateResponse<String>> {
    override suspend fun emit(value: NetStateResponse<String>) {
        // This runs for every state, LOADING included, so the indicator is dismissed on the first
        // emission of any kind.
        activity.dismissLoading()
        when (value.state) {
            NetState.LOADING -> Unit
            NetState.SUCCESS -> {
                val data = value.data
                if (data != null) {
                    // The payload is a JSON string. getInt throws JSONException if group_address
                    // is missing or not numeric, and that exception leaves emit.
                    val json = JSONObject(data)
                    activity.groupAddress = json.getInt("group_address")
                    // Cleared first so that a repeated success does not keep entries from an
                    // earlier response.
                    activity.writtenDevices.clear()
                    activity.selectDevice.forEach {
                        val deviceWriteStateBean = DeviceWriteStateBean(
                            iotId = it.iotId,
                            uuid = it.uuid,
                            roomId = it.roomId,
                            roomName = it.roomName,
                            productKey = it.productKey,
                            productName = it.productName,
                            deviceImg = it.image,
                            deviceName = it.name,
                            writeState = 1,
                        ).apply {
                            writeDescription =
                                SpannableStringBuilder(activity.getString(R.string.mx_join_group))
                        }
                        activity.writtenDevices.add(deviceWriteStateBean)
                    }
                    // This is reached only when data is non-null; a success with null data does
                    // nothing more.
                    activity.writeRuleDialog.show(activity.supportFragmentManager, "dialog")
                }
            }

            else -> value.state.message?.let { activity.showToast(it) }
        }
    }
}
