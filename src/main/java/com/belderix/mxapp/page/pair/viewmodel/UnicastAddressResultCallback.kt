/*
 * Reports true only when setting the unicast address ends in MeshState.SUCCESS, and false for
 * every other state.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.sdk.mesh.bean.MeshState

/**
 * 接口返回（设置单播地址后）的结果回调
 */
internal class UnicastAddressResultCallback(
    private val meshResult: (success: Boolean) -> Unit
) : (MeshState) -> Unit {
    override fun invoke(it: MeshState) {
        meshResult.invoke(it == MeshState.SUCCESS)
    }
}
