package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_link.bean.LinkFogParams
import com.belderix.lib_link.bean.LinkWiFiInfo
import com.belderix.lib_link.pair.FogPair
import com.belderix.mxapp.base.MXBusinessApplication

class StarPairFog(
    model: PairViewModel,
    private val pairDeviceBean: PairDeviceBean,
    private val ssid: String,
    private val password: String,
    application: MXBusinessApplication
) : FogPair(application, model) {

    override fun initParams(): LinkFogParams {
        val pk = pairDeviceBean.pk
        // extBluetoothDevice must be non-null, or the !! throws before any parameters are built. A
        // device found with no name is paired with an empty one.
        val deviceName = pairDeviceBean.deviceName.orEmpty()
        val mac = pairDeviceBean.mac
        val bleDevice = pairDeviceBean.extBluetoothDevice!!.device
        val wifiInfo = LinkWiFiInfo(ssid, password)
        return LinkFogParams(pk, deviceName, mac, bleDevice, wifiInfo)
    }
}
