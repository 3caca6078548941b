package com.belderix.mxapp

import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.stub.cloud.CloudServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A GET of the cloud's [path] as the logged-in app (say, a device's uuid); the answer's `data`. */
fun cloudGet(cloud: CloudServer, path: String): JSONObject = JSONObject(OkHttpClient().newCall(
    Request.Builder().url(cloud.baseUrl + path).header("token", LoginManager.token).build()
).execute().body!!.string()).getJSONObject("data")
