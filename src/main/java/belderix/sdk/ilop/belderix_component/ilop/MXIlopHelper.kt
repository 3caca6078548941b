/*
 * Sends account requests through BaseApiClient and turns sign-in replies into stored IoT
 * credentials plus an EventBus result. login and authLogin both go through call, which parses the
 * reply as a JSON object and hands it to a handler. signedIn writes the token and identity into
 * the credential manager before posting the success event, so subscribers can already read them.
 * Every request failure in call posts a failed LOGIN event with the server's code and message.
 * sendSMSCode bypasses call and relays to the caller's callback.
 */
package belderix.sdk.ilop.belderix_component.ilop

import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.event.OAEventMessage
import com.belderix.bta.network.BaseApiClient
import org.greenrobot.eventbus.EventBus

/**
 * Account calls of the older version. Sign-in results are posted on EventBus as OAEventMessage
 * "FISH_LOGIN_ACT" (success, or the server's code and message); a third-party id that no account
 * has yet gives "FISH_LOGIN_THIRD_REGISTER".
 */
object MXIlopHelper {
    private const val LOGIN = "FISH_LOGIN_ACT"

    fun login(account: String, password: String, phoneCode: String) =
        call("/app/v1/auth/login", mapOf("account" to account, "password" to password, "area" to phoneCode)) {
            signedIn(it.getString("token"), account)
        }

    /** [platform] 1 WeChat, 2 QQ. */
    fun authLogin(platform: Int, openId: String) =
        call("/app/v4/auth/autologin", mapOf("type" to platform, "authcode" to openId)) {
            // Status 1 stores access_token with the open id as identity; any other status posts
            // the register event with success true, so subscribers must check the type as well as
            // success.
            if (it.getIntValue("status") == 1) signedIn(it.getString("access_token"), openId)
            else EventBus.getDefault().post(OAEventMessage("FISH_LOGIN_THIRD_REGISTER", true, BaseApiClient.SUCCESS, ""))
        }

    fun sendSMSCode(scene: Int, mobile: String, locationCode: String?, callBack: ApiDataCallBack<String>) {
        val params = mapOf("account" to mobile, "area" to locationCode, "scene" to scene)
        BaseApiClient.send("/app/v1/auth/sendVerifyCode", "1.0.0", params, object : ApiDataCallBack<Any?> {
            override fun onSuccess(data: Any?) = callBack.onSuccess(data.toString())
            override fun onFail(errorCode: Int, msg: String?) = callBack.onFail(errorCode, msg)
        })
    }

    fun logout() = IoTCredentialManageImpl.getInstance(null).clearIoTTokenInfo()

    private fun signedIn(token: String, identity: String) {
        IoTCredentialManageImpl.getInstance(null).apply { ioTToken = token; ioTIdentity = identity }
        EventBus.getDefault().post(OAEventMessage(LOGIN, true, BaseApiClient.SUCCESS, ""))
    }

    private fun call(path: String, params: Map<String, Any?>, onData: (com.alibaba.fastjson.JSONObject) -> Unit) =
        BaseApiClient.send(path, "1.0.0", params, object : ApiDataCallBack<Any?> {
            override fun onSuccess(data: Any?) = onData(JSON.parseObject(data.toString()))
            override fun onFail(errorCode: Int, msg: String?) =
                EventBus.getDefault().post(OAEventMessage(LOGIN, false, errorCode, msg))
        })
}
