// Stand-in for Mob SecVerify, the carrier one-tap login (a sign-in service, not rebuilt): there is
// no carrier network here, so pre-verification always fails as the SDK does without a SIM card and
// the app falls back to its own login.
package com.mob.secverify

import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.LoginAdapter

object SecVerify {
    const val NO_CARRIER = 6119140

    private var adapterClass: Class<out LoginAdapter>? = null

    @JvmStatic
    fun setAdapterClass(adapter: Class<out LoginAdapter>) {
        adapterClass = adapter
    }

    @JvmStatic
    fun preVerify(callback: PreVerifyCallback) {
        callback.onFailure(VerifyException(NO_CARRIER, "no carrier network"))
    }

    @JvmStatic
    fun verify(callback: VerifyCallback) {
        callback.onFailure(VerifyException(NO_CARRIER, "no carrier network"))
    }
}

abstract class PreVerifyCallback {
    abstract fun onComplete(result: Void?)
    abstract fun onFailure(e: VerifyException?)
}

abstract class VerifyCallback {
    abstract fun onOtherLogin()
    abstract fun onUserCanceled()
    abstract fun onComplete(result: VerifyResult?)
    abstract fun onFailure(e: VerifyException?)
}
