/*
 * Builds the FY pairing parameters from the scanned device bean and the Wi-Fi credentials passed
 * to the constructor. The parameters are the product key, MAC, Bluetooth device, SSID and
 * password.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_link.bean.LinkFYParams
import com.belderix.lib_link.bean.LinkWiFiInfo
import com.belderix.lib_link.pair.FYPair
import com.belderix.mxapp.base.MXBusinessApplication

class StarPairFY(
    model: PairViewModel,
    private val pairDeviceBean: PairDeviceBean,
    private val ssid: String,
    private val password: String,
    application: MXBusinessApplication
) : FYPair(application, model) {

    override fun initParams(): LinkFYParams {
        val pk = pairDeviceBean.pk
        val mac = pairDeviceBean.mac
        // extBluetoothDevice must be non-null, or the !! throws before any parameters exist.
        val bleDevice = pairDeviceBean.extBluetoothDevice!!.device
        val wifiInfo = LinkWiFiInfo(ssid, password)
        return LinkFYParams(pk, mac, bleDevice, wifiInfo)
    }
}
