package com.belderix.mxapp

import com.belderix.lib_http.response.HttpConfig
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.stub.cloud.CloudServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Points the app at [cloud], registers [account] there and logs the app in with its home in use. */
fun loginTo(cloud: CloudServer, account: String = "13800000001"): String {
    HttpConfig.baseUrl = cloud.baseUrl
    post(cloud, "/app/v1/auth/sendVerifyCode", JSONObject().put("account", account))
    val body = JSONObject().put("account", account).put("password", "secret12").put("code", cloud.lastCode(account))
    LoginManager.saveToken(post(cloud, "/app/v1/auth/register", body).getJSONObject("data").getString("token"))
    AppConfigManager.useHomeId = cloud.homeId(account)
    return account
}

/** A GET of the cloud's [path] as the logged-in app; the answer's `data`. */
fun cloudGet(cloud: CloudServer, path: String): JSONObject = JSONObject(OkHttpClient().newCall(
    Request.Builder().url(cloud.baseUrl + path).header("token", LoginManager.token).build()
).execute().body!!.string()).getJSONObject("data")

private fun post(cloud: CloudServer, path: String, body: JSONObject): JSONObject = JSONObject(OkHttpClient().newCall(
    Request.Builder().url(cloud.baseUrl + path).post(body.toString().toRequestBody("application/json".toMediaType())).build()
).execute().body!!.string())
