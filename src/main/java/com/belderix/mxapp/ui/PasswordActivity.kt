/*
 * Runs the password step of the account flows. It reads the account and a mode from the intent and
 * accepts a password of up to 16 ASCII letters or digits. The next button then sends it to login,
 * reset, register or fast-login-set-password calls on AccountViewModel. Login, reset and plain
 * registration report back through LiveData observed in inject. The addPhone and fastLoginSetPwd
 * calls return flows that are collected in lifecycleScope. A successful response saves the token
 * through LoginManager, opens the main page and asks the application to finish the other
 * activities.
 */
package com.belderix.mxapp.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.load
import com.belderix.lib.api.account.bean.AutoLoginBean
import com.belderix.lib.api.account.bean.TokenBean
import com.belderix.lib.api.account.vm.AccountViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.Messenger
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.KeyboardUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.RegexUtil
import com.belderix.mxapp.consts.MODE_FAST_LOGIN_SET_PWD
import com.belderix.mxapp.consts.MODE_FORGET_PWD
import com.belderix.mxapp.consts.MODE_MODIFY_PWD
import com.belderix.mxapp.consts.MODE_PWD_LOGIN
import com.belderix.mxapp.consts.MODE_REGISTER
import com.belderix.mxapp.databinding.ActivityPasswordBinding
import com.belderix.mxapp.utils.AccountManager
import kotlinx.coroutines.launch

/**
 * The layout binding comes from getLayoutBinding, and the base activity exposes it as binding.
 */
class PasswordActivity : MXBusinessActivity<ActivityPasswordBinding>() {

    override fun getLayoutBinding(): ActivityPasswordBinding =
        ActivityPasswordBinding.inflate(layoutInflater)

    /**
     * initState must run first because it fills account and currentMode and throws if the account
     * extra is absent. The listeners from initEvent read currentMode only when clicked, and inject
     * registers the result observers once.
     */
    override fun onInit() {
        initState()
        initEvent()
        inject()
    }

    /**
     * Scoped to this activity through the viewModels delegate, so the observers registered in
     * inject and the calls made on click share one instance.
     */
    private val viewModel: AccountViewModel by viewModels()

    /**
     * Chooses which request the next button sends and whether the toolbar offers the
     * forget-password action. It is replaced in initState by the intent's mode extra.
     */
    private var currentMode = MODE_PWD_LOGIN
    /**
     * Stays empty only until initState, which requires the caller to pass an account extra.
     */
    private var account: String = ""

    /**
     * False means the password is masked. Each click on pwdHide flips it.
     */
    private var pwdVisibility = false

    /**
     * Keeps the next button usable only while the password field holds at least one character.
     */
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Reads the field itself rather than s. Typing the first character gives enabled with
        // alpha 1.0, and deleting the last one gives disabled with alpha 0.4.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            binding.next.isEnabled = binding.loginPwd.text.isNotEmpty()
            binding.next.alpha = if (binding.loginPwd.text.isNotEmpty()) {
                1.0f
            } else {
                0.4f
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private fun initState() {

        account = intent.getStringExtra("account") ?: throw NullPointerException("account is null")

        // An absent mode extra falls back to password login.
        currentMode = intent.getIntExtra("mode", MODE_PWD_LOGIN)

        // Only password login shows the forget-password text on the right of the toolbar. Every
        // other mode asks the user to set a password and blanks that text.
        if (currentMode == MODE_PWD_LOGIN) {
            binding.toolbar.rightText(getString(R.string.mx_forget_password))
            binding.desc.text = getString(R.string.mx_password_login)
        } else {
            binding.toolbar.rightText("")
            binding.desc.text = getString(R.string.mx_set_password)
        }
    }


    private fun initEvent() {

        val color = ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.next.setBtnBackgroundColor(color)

        binding.loginPwd.addTextChangedListener(watcher)

        // The filters run in array order, so the 16-character cap applies before the character
        // check.
        binding.loginPwd.filters = arrayOf(
            // 限制输入字符数
            InputFilter.LengthFilter(16),
            // 自定义 InputFilter，只允许输入数字、字母
            object : InputFilter {
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // Returning null keeps the inserted text unchanged.
                    val input = source?.subSequence(start, end) ?: return null
                    // Any character that is not an ASCII digit or letter rejects the whole
                    // insertion. Pasting "ab12" is kept, but pasting "ab_12" inserts nothing,
                    // because the empty string replaces all of it, not just the underscore.
                    val allowed = input.all { c ->
                        c in '0'..'9' || c in 'a'..'z' || c in 'A'..'Z'
                    }
                    return if (allowed) null else ""
                }
            },
        )

        binding.next.setOnClickListener {
            // Hides the keyboard of the focused view before the request starts.
            currentFocus?.let { v -> KeyboardUtil.hideKeyboard(v) }
            // A mode outside these five makes the button do nothing.
            when (currentMode) {
                MODE_PWD_LOGIN -> {
                    login()
                }

                // Forgotten and modified passwords both go through resetAndLogin, which needs a
                // "code" extra.
                MODE_FORGET_PWD, MODE_MODIFY_PWD -> {
                    resetAndLogin()
                }

                MODE_REGISTER -> {
                    register()
                }

                MODE_FAST_LOGIN_SET_PWD -> {
                    fastLoginSetPwd()
                }
            }
        }

        binding.pwdHide.setOnClickListener {
            pwdVisibility = !pwdVisibility
            if (pwdVisibility) {
                binding.pwdHide.load(R.drawable.icon_password_show)
                binding.loginPwd.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.pwdHide.load(R.drawable.icon_password_hide)
                binding.loginPwd.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            binding.loginPwd.setSelection(binding.loginPwd.text.length)
        }

        binding.toolbar
            .left {
                finish()
            }
            .right {
                // Opens LoginActivity in forget-password mode for the same account. This activity
                // is not finished, so pressing back returns here.
                Messenger.navigation(
                    MxRouter.build("/page_account/LoginActivity")
                        .withString("account", account)
                        .withInt("mode", MODE_FORGET_PWD), this
                )
            }
    }


    private fun inject() {
        // These observers are lifecycle-aware, so results reach the UI only while the activity is
        // active.
        viewModel.registerState.observe(this) { res ->
            when (res.state.status) {
                NetState.Status.SUCCESS -> {
                    loading(false)
                    // A body that does not parse to a TokenBean leaves the user on this screen
                    // with the loading indicator hidden.
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    data?.let {
                        loginSuccess(it.token)
                    }
                }

                NetState.Status.LOADING -> {
                    loading(true)
                }

                // FILTER only hides the loading indicator. No navigation or toast follows.
                NetState.Status.FILTER -> {
                    loading(false)
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    val code = res.state.code
                    val message = res.state.message

                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = res.state.code
                    val message = res.state.message
                    val data = res.data
                    // onException gets the first chance to handle the error code. The server
                    // message is shown as a toast only when it returns false.
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                }

                else -> {}
            }
        }
        // Handles the result of login() the same way the registration observer does.
        viewModel.loginState.observe(this) { res ->
            when (res.state.status) {
                NetState.Status.SUCCESS -> {
                    loading(false)
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    data?.let {
                        loginSuccess(it.token)
                    }
                }

                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    val code = res.state.code
                    val message = res.state.message

                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = res.state.code
                    val message = res.state.message
                    val data = res.data
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                }

                else -> {}
            }
        }

        // A successful reset saves the token and opens the main page without the isLogin extra
        // that loginSuccess adds.
        viewModel.resetPwdLoginState.observe(this) { res ->
            when (res.state.status) {
                NetState.Status.SUCCESS -> {
                    loading(false)
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    data?.let {
                        LoginManager.saveToken(it.token)
                        Messenger.navigation(
                            MxRouter.build("/page_start/MainActivity"), this
                        )
                        // Leaves the main page as the only activity the application keeps.
                        MXBusinessApplication.mxBusinessApp.finishOtherActivity("/page_start/MainActivity")
                    }
                }

                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val data: TokenBean? = JsonUtil.fromJson(res.data, TokenBean::class.java)
                    val code = res.state.code
                    val message = res.state.message

                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = res.state.code
                    val message = res.state.message
                    val data = res.data
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                }

                else -> {}
            }
        }
    }

    private fun resetAndLogin() {
        val password = binding.loginPwd.text.toString()
        // Reset requires a "code" extra. Without it this click throws.
        val code = intent.getStringExtra("code") ?: throw NullPointerException("code is null")
        // With no selected region it falls back to "CHN". Only "CHN" gets country code "86", so a
        // region such as "USA" sends an empty code.
        val region = LoginManager.selectRegionCode ?: "CHN"
        val countryCode = if (region == "CHN") "86" else ""
        // Tells the server whether the account is an email address or a phone number.
        val isEmail = RegexUtil.isEmail(account)
        viewModel.resetPwdLogin(
            account,
            password,
            code,
            AccountManager.getClientId(),
            countryCode,
            isEmail,
            region
        )
    }

    private fun register() {
        val password = binding.loginPwd.text.toString()
        val code = intent.getStringExtra("code") ?: throw NullPointerException("code is null")
        val region = LoginManager.selectRegionCode ?: "CHN"
        val countryCode = if (region == "CHN") "86" else ""
        val clientId = AccountManager.getClientId()

        // A non-empty registerToken selects the add-phone request instead of a plain registration.
        val registerToken = intent.getStringExtra("registerToken")

        if (registerToken.isNullOrEmpty()) {
            val isEmail = RegexUtil.isEmail(account)
            // The result comes back through the registerState observer set up in inject.
            viewModel.register(account, password, code, clientId, countryCode, isEmail, region)
        } else {
            // The returned flow is collected in the block below rather than through an observer.
            val flow = viewModel.addPhone(registerToken, account, password, code, countryCode, clientId)
            // collect the result while the activity is at least CREATED
            lifecycleScope.launch {
                // Collection is cancelled when the lifecycle falls below CREATED and started again
                // if it returns to CREATED.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    flow.collect {
                        when (it.state.status) {
                            // This collector never calls loading, so no loading indicator is shown
                            // for the add-phone request.
                            NetState.Status.SUCCESS -> {

                                // Empty or null data skips parsing and leaves the user on this
                                // screen.
                                val autoLoginBean: AutoLoginBean? =
                                    if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                        it.data!!,
                                        AutoLoginBean::class.java
                                    )

                                autoLoginBean?.let {
                                    // The access_token is asserted non-null, so a parsed
                                    // AutoLoginBean without one throws here.
                                    loginSuccess(it.access_token!!)
                                }
                            }

                            NetState.Status.FILTER -> {
                                val autoLoginBean: AutoLoginBean? =
                                    if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                        it.data!!,
                                        AutoLoginBean::class.java
                                    )
                                val code = it.state.code
                                val message = it.state.message

                            }

                            NetState.Status.ERROR -> {
                                val code = it.state.code
                                val message = it.state.message
                                it.data
                                if (!onException(code)) {
                                    showToast(message.toString())
                                }
                            }

                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The result arrives through the loginState observer in inject.
     */
    private fun login() {
        val password = binding.loginPwd.text.toString()
        val region = LoginManager.selectRegionCode ?: "CHN"
        val countryCode = if (region == "CHN") "86" else ""
        val isEmail = RegexUtil.isEmail(account)
        viewModel.login(account, password, AccountManager.getClientId(), countryCode, isEmail, region)
    }

    private fun fastLoginSetPwd() {
        val password = binding.loginPwd.text.toString()
        // Re-reads the account extra. It holds the same value that initState stored in the field.
        val account =
            intent.getStringExtra("account") ?: throw NullPointerException("account is null")
        // A missing token extra is sent as an empty string.
        val token = intent.getStringExtra("token") ?: ""
        val flow = viewModel.fastLoginSetPwd(password, account, token, AccountManager.getClientId())
        // collect the result while the activity is at least CREATED
        lifecycleScope.launch {
            // Collects the flow while the activity is at least CREATED, as register does.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // Empty data yields no TokenBean, so no login follows.
                            val tokenBean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                it.data!!,
                                TokenBean::class.java
                            )
                            tokenBean?.let {
                                loginSuccess(tokenBean.token)
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val tokenBean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                it.data!!,
                                TokenBean::class.java
                            )
                            val code = it.state.code
                            val message = it.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            it.data
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Every success path except reset ends here. It saves the token before navigating so the main
     * page starts with it stored.
     */
    private fun loginSuccess(token: String) {
        LoginManager.saveToken(token)
        Messenger.navigation(
            MxRouter.build("/page_start/MainActivity").withBoolean(
                "isLogin", true
            ), this
        )
        // Finishing the other activities drops this screen and any earlier account screens from
        // the back stack.
        MXBusinessApplication.mxBusinessApp.finishOtherActivity("/page_start/MainActivity")
    }

}
