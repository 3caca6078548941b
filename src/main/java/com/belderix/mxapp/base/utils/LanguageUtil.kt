/*
 * Reports the default locale's language code, and whether it is Chinese.
 */
package com.belderix.mxapp.base.utils

import java.util.Locale

object LanguageUtil {
    fun getCurrentLanguage(): String = Locale.getDefault().language

    fun isZh(): Boolean = getCurrentLanguage() == "zh"
}
