/*
 * Builds mesh pairing parameters that also carry Wi-Fi credentials. These are the platform, uuid,
 * product key, the bean's Bluetooth device, and an SSID and password wrapped in LinkWiFiInfo.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_link.bean.LinkMeshParams
import com.belderix.lib_link.bean.LinkWiFiInfo
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.pair.MeshPair

class StarPairMeshWiFi(
    model: PairViewModel,
    private val platform: LinkPlatform,
    private val uuid: String,
    private val pairDeviceBean: PairDeviceBean,
    private val ssid: String,
    private val password: String
) : MeshPair(model) {

    override fun initParams(): LinkMeshParams {
        val pk = pairDeviceBean.pk
        // A null extBluetoothDevice makes the !! throw here.
        val bleDevice = pairDeviceBean.extBluetoothDevice!!.device
        val wifiInfo = LinkWiFiInfo(ssid, password)
        return LinkMeshParams(platform, uuid, pk, bleDevice, wifiInfo)
    }
}
