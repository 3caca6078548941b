/*
 * Drives account screens by turning call arguments into request parameters and running them
 * through AccountRepository or the shared block functions, always on coroutines started from this
 * view model. Results reach the caller in one of two ways: some methods feed the MutableLiveData
 * fields through launchMain, and the rest return a Flow built by launchFlow for the caller to
 * collect. getBatchDoc alone runs two requests side by side and merges their JSON bodies into the
 * batchDocState map. Parameter maps differ per endpoint in which keys are sent and whether blank
 * optional values are dropped or sent empty.
 */
package com.belderix.lib.api.account.vm

import androidx.lifecycle.MutableLiveData
import com.belderix.lib.api.account.api.AccountRepository
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.utils.RegexUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

class AccountViewModel : BaseViewModel() {
    /**
     * Built on first access and then reused by every Flow-returning method below.
     */
    internal val repository: AccountRepository by lazy {
        AccountRepository()
    }

    //登录
    val loginState = MutableLiveData<NetStateResponse<String>>()

    //注册
    val registerState = MutableLiveData<NetStateResponse<String>>()

    //发送验证码
    val sendVerState = MutableLiveData<NetStateResponse<String>>()

    //校验验证码
    val verificationCodeState = MutableLiveData<NetStateResponse<String>>()

    val resetPwdLoginState = MutableLiveData<NetStateResponse<String>>()

    val docInfoState = MutableLiveData<NetStateResponse<String>>()

    /**
     * Starts as null, so collectors can tell "not loaded yet" apart from a finished load that
     * found no documents, which sets an empty map.
     */
    private val _batchDocState = MutableStateFlow<Map<String, String>?>(null)
    val batchDocState: StateFlow<Map<String, String>?> = _batchDocState

    fun login(
        username: String, pwd: String, clientId: String, area: String, isEmail: Boolean,
        countryCode: String
    ) {
        launchMain {
            loginBlock(username, pwd, clientId, area, isEmail, countryCode, this@AccountViewModel)
        }
    }

    fun resetPwdLogin(
        account: String, pwd: String, code: String, clientId: String,
        area: String, isEmail: Boolean, countryCode: String
    ) {
        launchMain {
            // The block receives code first, then account and pwd, in a different order from this
            // method's own parameters.
            resetPwdLoginBlock(
                code,
                account,
                pwd, clientId, area, isEmail, countryCode, this@AccountViewModel
            )
        }
    }

    fun register(
        account: String, pwd: String, code: String, clientId: String,
        area: String, isEmail: Boolean, countryCode: String
    ) {
        launchMain {
            registerBlock(code, account, pwd, clientId, area, isEmail, countryCode, this@AccountViewModel)
        }
    }

    fun sendVerifyCode(
        type: Int, scene: Int, account: String, area: String?
    ) {
        launchMain {
            sendVerifyCodeBlock(type, scene, account, area, this@AccountViewModel)
        }
    }

    /**
     * 校验手机/邮箱验证码
     *
     * @param code 验证码
     * @param phone 手机号或者邮箱
     */
    fun checkVerifyCode(code: String, phone: String) {
        launchMain {
            // The parameter map is built before the call, and launchFlowUnit is handed
            // verificationCodeState along with the block's result.
            launchFlowUnit(verificationCodeState, checkVerifyCodeBlock(this@AccountViewModel, HashMap<String, Any>().apply {
                this["code"] = code
                // An email sends account_type 1 and no area; any other value is sent as a phone
                // with area fixed at "86". For example, a value that RegexUtil.isEmail rejects
                // always goes out with area "86".
                if (RegexUtil.isEmail(phone)) {
                    this["email"] = phone
                    this["account_type"] = 1
                }else{
                    this["area"] = "86"
                    this["phone"] = phone
                }
            }))
        }
    }


    fun checkVerifyCodeFlow(
        code: String,
        area: String,
        phone: String,
        isEmail: Boolean
    ): Flow<NetStateResponse<String>> {
        // Unlike checkVerifyCode, area is always sent here, even for email, and the caller chooses
        // the branch through isEmail instead of a regex check.
        val map = HashMap<String, Any>().apply {
            this["code"] = code
            this["area"] = area
            if (isEmail) {
                this["email"] = phone
                this["account_type"] = 1

            } else {
                this["phone"] = phone
            }
        }
        return launchFlow {
            repository.checkVerifyCode(map)
        }
    }

    /**
     * 检查账号是否已经注册
     *
     * @param type 账号类型
     * @param account 手机号或者邮箱
     */
    fun checkAccountExist(type: Int, account: String, area: String?): Flow<NetStateResponse<String>> {
        val map = HashMap<String, Any>().apply {
            this["account_type"] = type
            this["account"] = account
            // A null or blank area such as "  " leaves the key out entirely rather than sending it
            // empty.
            if (!area.isNullOrBlank()) {
                this["area"] = area
            }
        }
        return launchFlow {
            repository.checkAccountExist(map)
        }
    }

    fun loginByVerCode(
        type: Int,
        account: String,
        code: String,
        area: String?,
        countryCode: String,
        clientId: String? = null
    ): Flow<NetStateResponse<String>> {
        val map = HashMap<String, Any>().apply {
            this["account_type"] = type
            this["account"] = account
            this["code"] = code
            this["country_code"] = countryCode
            // Both clientid and area are optional and are dropped when null or blank, while
            // country_code is always sent.
            if (!clientId.isNullOrBlank()) {
                this["clientid"] = clientId
            }
            if (!area.isNullOrBlank()) {
                this["area"] = area
            }
        }
        return launchFlow {
            repository.loginByVerCode(map)
        }

    }

    fun docInfo(type: Int) {
        launchMain {
            launchFlowUnit(docInfoState, docInfoBlock(this@AccountViewModel, type))
        }
    }

    fun getBatchDoc() {
        launchMain {
            // Both requests start before either is awaited, so they run concurrently. The total
            // wait is about the slower of the two, not their sum.
            val policyRes = async { getBatchDocPolicy(this@AccountViewModel) }
            val protoRes = async { getBatchDocProto(this@AccountViewModel) }
            val policy = policyRes.await()
            val proto = protoRes.await()

            val docs = HashMap<String, String>()
            // A null data body adds nothing. Otherwise the body's "title" becomes the key for its
            // "url", and getString throws JSONException if either key is missing.
            policy.data?.let {
                val jsonObject = JSONObject(it)
                jsonObject.getString("title").also { title ->
                    docs[title] = jsonObject.getString("url")
                }
            }
            // If both documents have the same title, this entry replaces the policy entry, because
            // it is written second.
            proto.data?.let {
                val jsonObject = JSONObject(it)
                jsonObject.getString("title").also { title ->
                    docs[title] = jsonObject.getString("url")
                }
            }
            _batchDocState.value = docs
        }
    }

    fun fastLoginSetPwd(
        password: String,
        account: String,
        token: String,
        clientid: String? = null
    ): Flow<NetStateResponse<String>> {
        // A null clientid is still sent, as an empty string, whereas addPhone and loginByVerCode
        // leave the key out.
        val map = mapOf(
            "password" to password,
            "account" to account,
            "token" to token,
            "clientid" to (clientid ?: ""),
        )
        return launchFlow { repository.fastLoginSetPwd(map) }
    }

    /**
     * The caller's map goes to the repository unchanged.
     */
    fun autoLogin(param: Map<String, Any>): Flow<NetStateResponse<String>> {
        return launchFlow { repository.autoLogin(param) }
    }

    fun addPhone(
        registerToken: String,
        account: String,
        password: String,
        code: String,
        area: String,
        clientId: String? = null
    ): Flow<NetStateResponse<String>> {
        // The generic account argument is sent under "phone" and the code under "smscode", so
        // callers must pass a phone number here.
        val map = HashMap<String, Any>().apply {
            this["register_token"] = registerToken
            this["phone"] = account
            this["smscode"] = code
            this["password"] = password
            this["area"] = area
            if (!clientId.isNullOrBlank()) {
                this["clientid"] = clientId
            }
        }
        return launchFlow { repository.addPhone(map) }
    }

}
