package com.belderix.mxapp.base.utils

/** Product definitions (ProductInfo JSON) kept by product key. */
object ProductInfoManager {
    private const val PREFIX = "product.info."

    fun getProductInfo(productKey: String): String? = SharedPrefsUtils.get().decodeString(PREFIX + productKey, null)

    fun saveProductInfo(productKey: String, json: String) {
        SharedPrefsUtils.get().encode(PREFIX + productKey, json)
    }
}
