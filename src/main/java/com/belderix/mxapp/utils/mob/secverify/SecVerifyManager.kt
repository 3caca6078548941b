/*
 * Wraps the SecVerify one-tap login flow in a singleton. fastLogin stores the caller's success and
 * state callbacks, runs pre-verification, and runs verification once pre-verification completes.
 * Both callbacks live in shared mutable fields, so a second fastLogin before the first finishes
 * replaces the first caller's callbacks. Each completion, failure, cancel or other-login outcome
 * clears the fields. The policy and service URLs are set separately and read back through
 * getPolicy and getService.
 */
package com.belderix.mxapp.utils.mob.secverify

import com.mob.secverify.PreVerifyCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.VerifyCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.belderix.lib_log.MXLog

object SecVerifyManager {
    private const val TAG = "SecVerifyManager"
    private var serviceUrl = ""
    private var policyUrl = ""

    private var successBlock: ((opToken: String?, token: String?, operator: String?) -> Unit)? = null
    private var stateBlock: ((code: Int?, msg: String?) -> Unit)? = null

    fun init() = SecVerify.setAdapterClass(SecVerifyAdapter::class.java)
    /**
     * failedBlock also receives -200 with a null message once pre-verification succeeds. It
     * receives -404 from getPolicy or getService when that URL is empty while the block is set.
     */
    fun fastLogin(successBlock: ((opToken: String?, token: String?, operator: String?) -> Unit)? = null, failedBlock: ((code: Int?, msg: String?) -> Unit)? = null) {
        this.successBlock = successBlock
        stateBlock = failedBlock
        preVerify()
    }

    private fun clearBlocks() {
        successBlock = null
        stateBlock = null
    }

    fun getPolicy(): String {
        if (policyUrl.isEmpty()) stateBlock?.invoke(-404, "policyUrl is empty")
        return policyUrl
    }

    fun setPolicy(url: String) {
        policyUrl = url
    }


    fun getService(): String {
        if (serviceUrl.isEmpty()) stateBlock?.invoke(-404, "serviceUrl is empty")
        return serviceUrl
    }

    fun setService(url: String) {
        serviceUrl = url
    }


    private fun preVerify() {
        SecVerify.preVerify(object : PreVerifyCallback() {
            override fun onComplete(result: Void?) {
                MXLog.i(TAG, "preVerify complete")
                // Code -200 signals that pre-verification passed, and the same block may still
                // receive a later failure, so nothing is cleared here.
                stateBlock?.invoke(-200, null)
                verify()
            }

            override fun onFailure(e: VerifyException?) {
                // The block is copied before clearing so that, if it starts a new fastLogin, the
                // newly stored callbacks are not wiped afterwards.
                val block = stateBlock
                clearBlocks()
                block?.invoke(e?.code, e?.message)
            }

        })
    }

    private fun verify() {
        SecVerify.verify(object : VerifyCallback() {
            override fun onOtherLogin() {
                MXLog.i(TAG, "onOtherLogin")
                clearBlocks()
            }

            override fun onUserCanceled() {
                MXLog.i(TAG, "onUserCanceled")
                clearBlocks()
            }

            override fun onComplete(result: VerifyResult?) {
                val block = successBlock
                clearBlocks()
                block?.invoke(result?.opToken,result?.token,result?.operator)
            }

            override fun onFailure(e: VerifyException?) {
                val block = stateBlock
                clearBlocks()
                block?.invoke(e?.code, e?.message)
            }

        })
    }
}
