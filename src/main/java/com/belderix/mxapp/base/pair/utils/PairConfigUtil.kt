/*
 * Keeps pairing state in a singleton: the current pairing business object, plus the room id and
 * address a pairing started from, which setFromRoomInfo writes together and the getters read back.
 */
package com.belderix.mxapp.base.pair.utils

import com.belderix.mxapp.base.pair.viewmodel.IPairBusiness

object PairConfigUtil {

    private var _fromRoomId: Int? = null
    private var _fromRoomAddress: Int? = null

    /**
     * 配网准备
     */
    var pairBusiness: IPairBusiness? = null

    /**
     * 描述: 记录配网来源
     */
    fun setFromRoomInfo(roomId: Int?, roomAddress: Int?) {
        _fromRoomId = roomId
        _fromRoomAddress = roomAddress
    }

    /**
     * 配网来自哪个房间id
     */
    val fromRoomId get() = _fromRoomId

    /**
     * 配网来自哪个房间Address
     */
    val fromRoomAddress get() = _fromRoomAddress
}
