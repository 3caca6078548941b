/*
 * Runs account requests for AccountViewModel. The login, register, reset and send-code blocks post
 * LOADING to a state field, build the request map, then post the repository's answer to that same
 * field. checkVerifyCodeBlock and docInfoBlock post LOADING but return the answer to the caller,
 * and the two getBatchDoc functions post nothing.
 */
package com.belderix.lib.api.account.vm

import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse

/** The account requests AccountViewModel runs: each posts LOADING, then the cloud's answer. */

/** Document types of docInfo: 1 privacy policy, 2 user agreement. */
private const val DOC_PROTOCOL = 2
private const val DOC_POLICY = 1

/**
 * Builds the keys shared by login, register and reset: account_type is 1 for e-mail and 0 for
 * phone. Area is added only for a phone account with a non-blank area, so that case gives five
 * keys and an e-mail account gives four.
 */
private fun accountParams(
    account: String, clientId: String, area: String, isEmail: Boolean, countryCode: String
): HashMap<String, Any> = HashMap<String, Any>().apply {
    this["account_type"] = if (isEmail) 1 else 0
    this["account"] = account
    this["clientid"] = clientId
    this["country_code"] = countryCode
    if (!isEmail && area.isNotBlank()) this["area"] = area
}

suspend fun loginBlock(
    username: String, pwd: String, clientId: String, area: String, isEmail: Boolean,
    countryCode: String, vm: AccountViewModel
) {
    // LOADING is posted before the suspend call so observers see progress; the second assignment
    // replaces it with the answer.
    vm.loginState.value = NetStateResponse(NetState.LOADING)
    val params = accountParams(username, clientId, area, isEmail, countryCode)
    params["password"] = pwd
    vm.loginState.value = vm.repository.login(params)
}

suspend fun registerBlock(
    code: String, account: String, pwd: String, clientId: String, area: String, isEmail: Boolean,
    countryCode: String, vm: AccountViewModel
) {
    vm.registerState.value = NetStateResponse(NetState.LOADING)
    val params = accountParams(account, clientId, area, isEmail, countryCode)
    params["password"] = pwd
    params["code"] = code
    vm.registerState.value = vm.repository.register(params)
}

suspend fun resetPwdLoginBlock(
    code: String, account: String, pwd: String, clientId: String, area: String, isEmail: Boolean,
    countryCode: String, vm: AccountViewModel
) {
    vm.resetPwdLoginState.value = NetStateResponse(NetState.LOADING)
    val params = accountParams(account, clientId, area, isEmail, countryCode)
    params["password"] = pwd
    params["code"] = code
    vm.resetPwdLoginState.value = vm.repository.resetPwdLogin(params)
}

/** [type] 0 phone, 1 e-mail; [scene] 0 login, 1 register, 2 reset password. */
suspend fun sendVerifyCodeBlock(type: Int, scene: Int, account: String, area: String?, vm: AccountViewModel) {
    vm.sendVerState.value = NetStateResponse(NetState.LOADING)
    val params = HashMap<String, Any>().apply {
        this["account_type"] = type
        this["scene"] = scene
        this["account"] = account
        // Unlike accountParams, area is kept for e-mail accounts too when given.
        if (!area.isNullOrBlank()) this["area"] = area
    }
    vm.sendVerState.value = vm.repository.sendVerifyCode(params)
}

/**
 * Posts LOADING to verificationCodeState but returns the answer, so the caller must post it if
 * observers should see it.
 */
suspend fun checkVerifyCodeBlock(vm: AccountViewModel, params: HashMap<String, Any>): NetStateResponse<String> {
    vm.verificationCodeState.value = NetStateResponse(NetState.LOADING)
    return vm.repository.checkVerifyCode(params)
}

suspend fun docInfoBlock(vm: AccountViewModel, type: Int): NetStateResponse<String> {
    vm.docInfoState.value = NetStateResponse(NetState.LOADING)
    return vm.repository.docInfo(hashMapOf("type" to type))
}

/**
 * Fetch the privacy policy (type 1) and user agreement (type 2) without posting to docInfoState.
 */
suspend fun getBatchDocPolicy(vm: AccountViewModel): NetStateResponse<String> =
    vm.repository.docInfo(hashMapOf("type" to DOC_POLICY))

suspend fun getBatchDocProto(vm: AccountViewModel): NetStateResponse<String> =
    vm.repository.docInfo(hashMapOf("type" to DOC_PROTOCOL))
