package com.belderix.mxapp

import com.belderix.lib.api.account.api.AccountRepository
import com.belderix.lib.api.account.bean.TokenBean
import com.belderix.lib_http.response.HttpConfig
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking

/**
 * Test set-up: the cloud stand-in on this machine, the app pointed at it, and an account registered
 * with its code and logged in through the app's own account repository.
 */
object TestCloud {
    /** The cloud stand-in, with the app pointed at it; the mesh stand-in reachable again (tests share it). */
    fun start(): CloudServer = CloudServer().start().also {
        HttpConfig.baseUrl = it.baseUrl
        MXMesh.connected = true
    }

    /** Registers [account] with [password], logs in and makes its first home the home in use. */
    fun login(server: CloudServer, account: String = "13800000001", password: String = "abc12345"): String = runBlocking {
        val repository = AccountRepository()
        repository.sendVerifyCode(hashMapOf("account_type" to 0, "scene" to 1, "account" to account, "area" to "86"))
        repository.register(hashMapOf("account_type" to 0, "account" to account, "password" to password,
            "code" to server.lastCode(account)!!, "area" to "86", "country_code" to "CHN", "clientid" to ""))
        val login = repository.login(hashMapOf("account_type" to 0, "account" to account, "password" to password,
            "area" to "86", "country_code" to "CHN", "clientid" to ""))
        val token = JsonUtil.fromJson(login.data, TokenBean::class.java)!!.token
        LoginManager.saveToken(token)
        AppConfigManager.useHomeId = server.homeId(account)
        token
    }
}
