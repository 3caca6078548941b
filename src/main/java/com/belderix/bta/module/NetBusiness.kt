/*
 * Requests one page of gateways for the user's selected home and relays the raw reply to
 * ZigbeeDataCallBack.
 */
package com.belderix.bta.module

import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.module.zigbee.data.ZigbeeDataCallBack
import com.belderix.bta.network.BaseApiClient
import com.belderix.bta.utils.UserHomeCachHelper

object NetBusiness {
    /** One page of the current home's gateways: {"data": [ZigbeeData], "total"}. */
    fun getZigbeeList(pageNo: Int, pageSize: Int, callBack: ZigbeeDataCallBack) {
        val params = mapOf("homeId" to UserHomeCachHelper.userSelectHomeId(), "pageNo" to pageNo, "pageSize" to pageSize)
        BaseApiClient.send("/living/gateway/list", "1.0.0", params, object : ApiDataCallBack<Any?> {
            override fun onSuccess(data: Any?) = callBack.onSuccess(data)
            // A null failure message becomes "", since onFailed takes a non-null String; the error
            // code is not passed on.
            override fun onFail(errorCode: Int, msg: String?) = callBack.onFailed(msg ?: "")
        })
    }
}
