package com.belderix.mxapp.page.pair.utils

import com.belderix.mxapp.base.utils.SharedPrefsUtils

/** Product keys of the Ali platform's products by product id (PID), as Ali devices advertise the PID. */
object PairProductManager {
    private const val KEY = "pair.product.pid."

    fun saveProductKeyPid(productKey: String, productId: Int?) {
        productId?.let { SharedPrefsUtils.get().encode(KEY + it, productKey) }
    }

    fun getProductPkByPid(pid: Int): String? = SharedPrefsUtils.get().decodeString(KEY + pid, null)
}
