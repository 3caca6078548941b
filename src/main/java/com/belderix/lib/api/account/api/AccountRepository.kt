/*
 * Wraps each account call of AccountApiService in stateApiCall, so every method suspends and
 * returns a NetStateResponse rather than the raw response.
 */
package com.belderix.lib.api.account.api

import com.belderix.lib_http.repository.BaseRepository

class AccountRepository : BaseRepository<AccountApiService>(AccountApiService::class.java) {
    /**
     * autoLogin and fastLoginSetPwd hand the service a new mutable copy of a read-only map, so the
     * caller's map stays unchanged.
     */
    suspend fun autoLogin(param: Map<String, Any>) = stateApiCall { apiService.autoLogin(param.toMutableMap()) }
    suspend fun addPhone(param: MutableMap<String, Any>) = stateApiCall { apiService.addPhone(param) }
    suspend fun register(param: MutableMap<String, Any>) = stateApiCall { apiService.register(param) }
    suspend fun login(param: MutableMap<String, Any>) = stateApiCall { apiService.login(param) }
    suspend fun loginByVerCode(param: MutableMap<String, Any>) = stateApiCall { apiService.loginByVerCode(param) }
    suspend fun sendVerifyCode(param: MutableMap<String, Any>) = stateApiCall { apiService.sendVerifyCode(param) }
    suspend fun checkVerifyCode(param: MutableMap<String, Any>) = stateApiCall { apiService.checkVerifyCode(param) }
    suspend fun resetPwdLogin(param: MutableMap<String, Any>) = stateApiCall { apiService.resetPwdLogin(param) }
    suspend fun docInfo(param: MutableMap<String, Any>) = stateApiCall { apiService.docInfo(param) }
    suspend fun fastLoginSetPwd(param: Map<String, Any>) = stateApiCall { apiService.fastLoginSetPwd(param.toMutableMap()) }
    suspend fun checkAccountExist(param: MutableMap<String, Any>) = stateApiCall { apiService.checkAccountExist(param) }
}
