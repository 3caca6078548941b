package com.belderix.bta.utils

import android.content.Context

/** The country picked for sign-in: its calling code ("86" is China) and name. */
object CountryUtils {
    private fun prefs(c: Context) = c.getSharedPreferences("bta_country", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveSelectCountryCode(context: Context, code: String, name: String) {
        prefs(context).edit().putString("code", code).putString("name", name).apply()
    }

    @JvmStatic
    fun selectCountryCode(context: Context): String = prefs(context).getString("code", "") ?: ""

    @JvmStatic
    fun judgeIsChina(context: Context) = selectCountryCode(context) == "86"
}
