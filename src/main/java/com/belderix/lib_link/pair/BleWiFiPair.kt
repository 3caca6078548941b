package com.belderix.lib_link.pair

import android.content.Context
import com.belderix.lib_link.bean.LinkFYParams
import com.belderix.lib_link.bean.LinkFogParams
import com.belderix.lib_link.bean.LinkTMParams
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.LinkLogger

/**
 * BLE-assisted Wi-Fi pairing (Ali Feiyan, Tmall Genie, Fog). The GATT exchange runs in the ALiPair
 * based FeiYanPair/TMallPair, whose GATT base is not in this build: a run reports FAIL for the device.
 */
abstract class BleWiFiPair<T>(protected val context: Context, private val mac: (T) -> String) : IPair<T> {
    override fun startPair(linkState: (String, LinkState) -> Unit) {
        val identifier = mac(initParams())
        linkState(identifier, LinkState.START)
        LinkLogger.error("BleWiFiPair", "no BLE GATT link for $identifier")
        linkState(identifier, LinkState.FAIL)
    }

    override fun stopPair() {}
}

abstract class FYPair(context: Context, val fun_: IALPairFun) : BleWiFiPair<LinkFYParams>(context, { it.mac })

abstract class TMPair(context: Context, val fun_: IALPairFun) : BleWiFiPair<LinkTMParams>(context, { it.mac })

abstract class FogPair(context: Context, val fun_: IFogPairFun) : BleWiFiPair<LinkFogParams>(context, { it.mac })
