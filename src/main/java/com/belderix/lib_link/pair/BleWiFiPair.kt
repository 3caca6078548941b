package com.belderix.lib_link.pair

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belderix.lib_link.bean.LinkFogParams
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.LinkLogger

/**
 * Fog BLE-assisted Wi-Fi pairing. No file of the checkout holds Fog's GATT exchange: a run reports
 * FAIL for the device after its START, on a later turn of the main loop, so the page hears both.
 * (Ali Feiyan and Tmall Genie pair in FYPair and TMPair, on ALiPair.)
 */
abstract class BleWiFiPair<T>(protected val context: Context, private val mac: (T) -> String) : IPair<T> {
    override fun startPair(linkState: (String, LinkState) -> Unit) {
        val identifier = mac(initParams())
        linkState(identifier, LinkState.START)
        LinkLogger.error("BleWiFiPair", "no BLE GATT link for $identifier")
        Handler(Looper.getMainLooper()).post { linkState(identifier, LinkState.FAIL) }
    }

    override fun stopPair() {}
}

abstract class FogPair(context: Context, val fun_: IFogPairFun) : BleWiFiPair<LinkFogParams>(context, { it.mac })
