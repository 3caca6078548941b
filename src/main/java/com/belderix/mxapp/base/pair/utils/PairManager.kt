/*
 * Holds pairing settings for the whole process in a singleton. These are gateway config strings,
 * flags for showing product categories and the set-commonly option, the room the pairing started
 * from, the IPairBusiness implementation and a scan RSSI threshold. Values persist until
 * overwritten. Null means not set.
 */
package com.belderix.mxapp.base.pair.utils

import com.belderix.mxapp.base.pair.viewmodel.IPairBusiness

object PairManager {
    private var _fromRoomId: Int? = null
    private var _fromRoomAddress: Int? = null
    private var _fogConfig: String? = null
    private var _mxcloudConfig: String? = null

    private var _pairBusiness: IPairBusiness? = null

    //false:不显示数据, true:展示数据（默认）
    private var _showProductList = true

    /**
     * Returns the singleton so setters can be chained. The two configs are always replaced
     * together.
     */
    fun setGatewayConfig(mxcloudConfig: String, fogConfig: String): PairManager {
        this._mxcloudConfig = mxcloudConfig
        this._fogConfig = fogConfig
        return this
    }

    fun getGatewayMxCloudConfig(): String? {
        return this._mxcloudConfig
    }

    fun getGatewayFogConfig(): String? {
        return this._fogConfig
    }

    /**
     * 分类数据是否展示
     */
    fun isSupportProductCategory(): Boolean {
        return _showProductList
    }

    /**
     * false:不显示数据 true:展示数据（默认）
     *
     * @param show
     */
    fun setSupportProductCategory(show: Boolean): PairManager {
        _showProductList = show
        return this
    }

    //false:不展示按区域设置
    private var _setCommonly = true

    fun isSupportSetCommonly(): Boolean {
        return _setCommonly
    }

    fun setSupportSetCommonly(show: Boolean): PairManager {
        _setCommonly = show
        return this
    }

    var pairBusiness: IPairBusiness?
        get() = _pairBusiness
        set(value) {
            _pairBusiness = value
        }

    /**
     * Both room values are replaced together. Passing null for either clears it.
     */
    fun setFromRoomInfo(roomId: Int?, roomAddress: Int?) {
        _fromRoomId = roomId
        _fromRoomAddress = roomAddress
    }
    fun getFromRoomId(): Int? {
        return _fromRoomId
    }
    fun getFromRoomAddress(): Int? {
        return _fromRoomAddress
    }

    /**
     * Stays null until setScanRssiThreshold is called, so readers must handle the case where no
     * threshold is set.
     */
    private var maxRSSI: Int? = null

    fun setScanRssiThreshold(rssi: Int) {
        maxRSSI = rssi
    }

    fun getScanRssiThreshold(): Int? {
       return maxRSSI
    }
}
