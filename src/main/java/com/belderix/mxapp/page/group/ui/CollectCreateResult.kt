/*
 * Collects the create-group response flow, passing each emission to a CreateResultCollector for
 * the activity.
 */
package com.belderix.mxapp.page.group.ui

import com.belderix.lib_http.response.NetStateResponse

import kotlinx.coroutines.flow.Flow

suspend inline fun CollectCreateResult(
    flow: Flow<NetStateResponse<String>>,
    activity: CreateGroupV2Activity,
) {
    flow.collect(CreateResultCollector(activity))
}
