package com.belderix.mxapp.base.utils

/** Whether the user has agreed to the user agreement and privacy policy. */
object AgreementManager {
    private const val AGREED = "agreement.agreed"

    fun agree() {
        SharedPrefsUtils.get().encode(AGREED, true)
    }

    fun isAgreed(): Boolean = SharedPrefsUtils.get().decodeBool(AGREED, false)
}
