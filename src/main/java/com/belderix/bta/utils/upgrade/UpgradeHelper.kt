/*
 * Stores a string under a key in the private "bta_upgrade" preferences, written asynchronously by
 * apply.
 */
package com.belderix.bta.utils.upgrade

import android.content.Context
import com.aliyun.iot.aep.sdk.framework.AApplication

object UpgradeHelper {
    @JvmStatic
    fun putString(key: String, value: String) {
        AApplication.getInstance().getSharedPreferences("bta_upgrade", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
