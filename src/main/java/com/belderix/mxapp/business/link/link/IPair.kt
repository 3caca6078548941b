/*
 * Contract for starting a device pairing that reports progress as identifier and state pairs.
 */
package com.belderix.mxapp.business.link.link

import com.belderix.mxapp.business.link.bean.LinkDeviceBean
import com.belderix.lib_link.consts.LinkState

interface IPair {

    fun startPair(linkDeviceBean: LinkDeviceBean, linkState: (String, LinkState) -> Unit)

}
