/*
 * Builds mesh pairing parameters from the platform, uuid, product key and the bean's Bluetooth
 * device, with no Wi-Fi information. initParams throws if extBluetoothDevice is null.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_link.bean.LinkMeshParams
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.pair.MeshPair

class StarPairMesh(
    model: PairViewModel,
    private val platform: LinkPlatform,
    private val uuid: String,
    private val pairDeviceBean: PairDeviceBean
) : MeshPair(model) {

    override fun initParams(): LinkMeshParams {
        val pk = pairDeviceBean.pk
        val bleDevice = pairDeviceBean.extBluetoothDevice!!.device
        return LinkMeshParams(platform, uuid, pk, bleDevice)
    }
}
