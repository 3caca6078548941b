package com.belderix.mxapp.base.utils

/** The product catalogue the app has seen, each product kept as JSON under its productKey. */
object ProductInfoManager {
    private const val KEY = "product.info."

    fun saveProductInfo(productKey: String, json: String) = SharedPrefsUtils.get().encode(KEY + productKey, json)

    fun getProductInfo(productKey: String?): String? =
        productKey?.let { SharedPrefsUtils.get().decodeString(KEY + it, null) }
}
