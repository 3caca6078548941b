/*
 * Builds the TM pairing parameters from the device bean and Wi-Fi credentials. The parameters are
 * the product key, product id, MAC, Bluetooth device, SSID and password.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib_link.bean.LinkTMParams
import com.belderix.lib_link.bean.LinkWiFiInfo
import com.belderix.lib_link.pair.TMPair
import com.belderix.mxapp.base.MXBusinessApplication

class StarPairTM(
    model: PairViewModel,
    private val pairDeviceBean: PairDeviceBean,
    private val ssid: String,
    private val password: String,
    application: MXBusinessApplication
) : TMPair(application, model) {

    override fun initParams(): LinkTMParams {
        val pk = pairDeviceBean.pk
        // Both productId and extBluetoothDevice must be non-null here. A missing one makes its !!
        // throw before LinkTMParams is built.
        val productId = pairDeviceBean.productId!!
        val mac = pairDeviceBean.mac
        val bleDevice = pairDeviceBean.extBluetoothDevice!!.device
        val wifiInfo = LinkWiFiInfo(ssid, password)
        return LinkTMParams(pk, productId, mac, bleDevice, wifiInfo)
    }
}
