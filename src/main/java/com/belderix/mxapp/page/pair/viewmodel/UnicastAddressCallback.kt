/*
 * Receives the unicast address returned for a new mesh node. A null address reports failure at
 * once. Otherwise, for a replacement (non-empty replaceIotId), any existing node at that address
 * is deleted. The address is then assigned to the unprovisioned node with this uuid, and the
 * assignment result is passed on to meshResult.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.sdk.mesh.MXMesh

/**
 * 接口返回的单播地址（调用设置单播地址接口）后的结果回调
 */
internal class UnicastAddressCallback(
    private val meshResult: (success: Boolean) -> Unit,
    private val replaceIotId: String?,
    private val uuid: String
) : (Int?) -> Unit {
    override fun invoke(address: Int?) {
        if (address == null) {
            meshResult.invoke(false)
        } else {
            if (!replaceIotId.isNullOrEmpty()) {
                //如果是替换设备，删除旧设备节点
                val backMeshNode = MXMesh.getNode(address)
                if (backMeshNode != null) {
                    MXMesh.deleteNode(backMeshNode)
                }
            }
            MXMesh.setUnprovisionedNodeUnicastAddress(
                uuid,
                address,
                UnicastAddressResultCallback(meshResult)
            )
        }
    }
}
