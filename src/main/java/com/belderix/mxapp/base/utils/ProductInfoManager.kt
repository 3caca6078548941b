package com.belderix.mxapp.base.utils

import com.belderix.mxapp.base.bean.ProductInfo

/** The product catalogue the app has seen, each product kept as JSON under its productKey. */
object ProductInfoManager {
    private const val KEY = "product.info."

    fun saveProductInfo(productKey: String, json: String) = SharedPrefsUtils.get().encode(KEY + productKey, json)

    fun getProductInfo(productKey: String?): String? =
        productKey?.let { SharedPrefsUtils.get().decodeString(KEY + it, null) }

    /** The product a mesh uuid names: its key is uuid bytes 6..3 as hex ("0922" uuids, see PairUtils.getPKByUUID). */
    fun getProductInfoByUUID(uuid: String): ProductInfo? = uuid.replace("-", "").takeIf { it.length >= 14 }?.let { h ->
        JsonUtil.fromJson(getProductInfo((6 downTo 3).joinToString("") { h.substring(it * 2, it * 2 + 2) }.lowercase()), ProductInfo::class.java)
    }

    /** The product taken for an original uuid whose product key is not in the catalogue: none. */
    fun getOriginalProduct(): ProductInfo? = null
}
