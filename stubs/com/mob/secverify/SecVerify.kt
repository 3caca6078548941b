// Stand-in for Mob SecVerify, the carrier one-tap login (a sign-in service, not rebuilt), with the carrier's
// side. The phone's SIM number is a setting, the system property `mx.sim.number`: without it pre-verification
// fails as the SDK does without a SIM card and the app falls back to its own login; with it verify answers a
// one-time token that the carrier issued for that number, which the app's cloud exchanges for the number
// ([phoneOf], as a server asks Mob for the number of a token).
package com.mob.secverify

import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.LoginAdapter
import java.util.UUID

object SecVerify {
    const val NO_CARRIER = 6119140

    private var adapterClass: Class<out LoginAdapter>? = null
    private val issued = HashMap<String, String>() // token -> the SIM number it stands for

    private val simNumber: String? get() = System.getProperty("mx.sim.number")?.takeIf { it.isNotBlank() }

    @JvmStatic
    fun setAdapterClass(adapter: Class<out LoginAdapter>) {
        adapterClass = adapter
    }

    @JvmStatic
    fun preVerify(callback: PreVerifyCallback) {
        if (simNumber == null) callback.onFailure(VerifyException(NO_CARRIER, "no carrier network"))
        else callback.onComplete(null)
    }

    @JvmStatic
    fun verify(callback: VerifyCallback) {
        val number = simNumber ?: return callback.onFailure(VerifyException(NO_CARRIER, "no carrier network"))
        val token = UUID.randomUUID().toString()
        synchronized(issued) { issued[token] = number }
        callback.onComplete(VerifyResult(UUID.randomUUID().toString(), token, operatorOf(number)))
    }

    /** The carrier's side: the number a token it issued stands for, once; null for any other token. */
    @JvmStatic
    fun phoneOf(token: String): String? = synchronized(issued) { issued.remove(token) }

    /** The carrier of a mainland number, by its first three digits. */
    private fun operatorOf(number: String) = when (number.take(3)) {
        "130", "131", "132", "155", "156", "166", "175", "176", "185", "186" -> "CUCC"
        "133", "153", "173", "177", "180", "181", "189", "199" -> "CTCC"
        else -> "CMCC"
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
