package com.belderix.bta.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager

object FixMemLeak {
    /** Some Huawei ROMs keep the last served view in InputMethodManager.mLastSrvView: clear it. */
    @JvmStatic
    fun fixHuaweiLeak(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        try {
            InputMethodManager::class.java.getDeclaredField("mLastSrvView").apply { isAccessible = true }.set(imm, null)
        } catch (ignored: Exception) {
        }
    }
}
