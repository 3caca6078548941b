package com.belderix.lib_link.pair

import com.belderix.lib_link.consts.LinkState

/** One device's pairing run; the subclass gives its parameters ([initParams]). */
interface IPair<T> {
    fun initParams(): T

    /** [linkState] gets the device identifier with each state, FAIL included. */
    fun startPair(linkState: (String, LinkState) -> Unit)

    fun stopPair()
}
