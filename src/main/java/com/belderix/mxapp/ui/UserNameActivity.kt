/*
 * Runs the first step of sign-in and of the change password and forgot password flows: the user
 * enters a phone number or email, and the screen asks the server for a verification code or sends
 * the user on to the password page. The "mode" extra picks the flow, and the stored region picks
 * phone input (CHN) or email input. Requests go through AccountViewModel, and results come back by
 * two paths: flows collected in this class, and LiveData observers registered in inject(). The
 * fields loginMode, accountExist and registerToken are written by the click paths and read when a
 * code-send success navigates to VerificationActivity.
 */
package com.belderix.mxapp.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.Coil
import coil.request.ImageRequest
import com.belderix.bta.wxapi.WXHelper
import com.belderix.lib.api.account.bean.AutoLoginBean
import com.belderix.lib.api.account.vm.AccountViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.CheckAccountExistBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AgreementManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.KeyboardUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.RegexUtil
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.consts.MODE_PWD_LOGIN
import com.belderix.mxapp.databinding.ActivityLoginBinding
import com.belderix.mxapp.utils.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.abs

/**
 * Screen state is held in loginMode and the three private fields below; the sendVerState observer
 * reads them at the moment a code request succeeds, not at the moment it was sent.
 */
class UserNameActivity : MXBusinessActivity<ActivityLoginBinding>() {

    // 0: 密码登录, 1: 验证码登录, 2: 修改密码, 4: 忘记密码
    var loginMode: Int = 1

    /**
     * Written from the existence check in pwdMode and from the scene in requestVerCode (scene 0
     * gives true), then passed as "account.exist" to VerificationActivity.
     */
    private var accountExist = false

    /**
     * Assigned first thing in onInit; every method that reads it must run after that or the
     * lateinit access throws. "CHN" means phone input, type 0 and phone code "86"; any other value
     * means email input, type 1 and a null phone code.
     */
    private lateinit var countryIOS3: String

    /**
     * Stays null until wechatLogin gets a bind response; once set, it is added to every later
     * navigation to VerificationActivity.
     */
    private var registerToken: String? = null

    /**
     * The viewModels delegate ties the ViewModel to this activity, so the LiveData observed in
     * inject() belongs to the same instance that the click handlers call.
     */
    private val accountVm by viewModels<AccountViewModel>()

    override fun getLayoutBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // A missing extra falls back to 1, which is code login.
        loginMode = intent.getIntExtra("mode", 1)
        //设置主题颜色
        val themeColor = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.next.setBtnBackgroundColor(themeColor)
        // A null region counts as "CHN", so the phone input path is the fallback.
        countryIOS3 = LoginManager.selectRegionCode ?: "CHN"
        if (countryIOS3 == "CHN") {
            binding.etAccount.hint = getString(R.string.mx_account_phone_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
            // In the phone region, third-party login stays visible only for the two login modes;
            // in the email region it is always hidden (see below).
            if (loginMode != 0 && loginMode != 1) {
                binding.tvThirdLogin.visibility = View.GONE
                binding.thirdLogin.visibility = View.GONE
            }
        } else {
            // The email path hides the region selector and shows an email icon in its place.
            binding.tvSelectedRegion.visibility = View.GONE
            binding.ivEmail.visibility = View.VISIBLE
            binding.etAccount.hint = getString(R.string.mx_account_email_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.tvThirdLogin.visibility = View.GONE
            binding.thirdLogin.visibility = View.GONE
        }

        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // removes the tap background behind the links.
        binding.tvHasReadPolicy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvHasReadPolicy.highlightColor = Color.TRANSPARENT
        binding.tvHasReadPolicy.text = textSpan()
        // Observers are registered before any click handler exists, so no code-send or document
        // result can arrive unobserved.
        inject()
        switchLoginMode(loginMode)
        initEvent()
        // setText below fires the TextWatcher added in initEvent (modes 0 and 1), which sets the
        // button state by regex; the nextButtonEnable call right after then overrides that result.
        val account = intent.getStringExtra("account")
        if (account.isNullOrEmpty()) {
            binding.etAccount.setText(LoginManager.account)
            // Example: a stored account "123" fails the phone regex in the watcher, but it is
            // non-empty, so this line still enables the button.
            nextButtonEnable(LoginManager.account.isNotEmpty())
        } else {
            binding.etAccount.setText(account)
            // An account passed in the intent enables the button whatever its format.
            nextButtonEnable(true)
        }
    }

    /**
     * 协议
     */
    private fun textSpan(): SpannableString {
        // The resulting string is "read_agree agreement and privacy", with single spaces between
        // the parts.
        var agreementText = getString(R.string.mx_agreement)
        var privacyPolicyText = getString(R.string.mx_privacy_policy)
        val text =
            getString(R.string.mx_read_agree) + " " + agreementText + " " + getString(R.string.mx_and) + " " + privacyPolicyText
        val spannableString = SpannableString(text)
        // indexOf returns the first match, so each span covers the first place its title appears
        // in the combined string.
        val agreementStartIndex = spannableString.indexOf(agreementText)
        val privacyPolicyIndex = spannableString.indexOf(privacyPolicyText)
        val agreementClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Argument 2 asks for the agreement and 1 for the privacy policy; the answer comes
                // back through the docInfoState observer, which opens ProtocolActivity.
                accountVm.docInfo(2)
            }
        }
        val privacyPolicyClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                accountVm.docInfo(1)
            }
        }
        spannableString.setSpan(
            agreementClickSpan,
            agreementStartIndex,
            agreementStartIndex + agreementText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            privacyPolicyClickSpan,
            privacyPolicyIndex,
            privacyPolicyIndex + privacyPolicyText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The colour spans use the same ranges as the click spans, so exactly the tappable words
        // are coloured.
        spannableString.setSpan(
            ForegroundColorSpan(getColor(R.color.global_main_color)),
            agreementStartIndex,
            agreementStartIndex + agreementText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(getColor(R.color.global_main_color)),
            privacyPolicyIndex,
            privacyPolicyIndex + privacyPolicyText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // The watcher exists only in the two login modes; in modes 2 and 4 the input is disabled
        // and the button keeps the state set in onInit.
        if (loginMode != 2 && loginMode != 4) {
            //true表示为CHN，false表示为其他国家邮箱登录
            val isPhone = countryIOS3 == "CHN"
            val afterTextChanged = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val account = binding.etAccount.text.toString()
                    // The clear button shows exactly while the field has text.
                    binding.clearText.visibility = if (account.isEmpty()) View.GONE else View.VISIBLE
                    // Example: in the phone region, a partly typed number keeps the button
                    // disabled until RegexUtil.isPhoneNumber accepts the whole string.
                    val enable = if (isPhone) {
                        RegexUtil.isPhoneNumber(account)
                    } else {
                        RegexUtil.isEmail(account)
                    }
                    nextButtonEnable(enable)
                }
            }
            binding.etAccount.addTextChangedListener(afterTextChanged)
        }

        /**
         * 下一步
         */
        binding.next.setOnClickListener {
            // The keyboard is hidden before any toast, dialog or navigation that follows.
            currentFocus?.let {
                KeyboardUtil.hideKeyboard(it)
            }
            // Both login modes are gated on the policy checkbox; modes 2 and 4 skip that check and
            // send a code with scene 0 (existing account). Any other mode does nothing.
            when (loginMode) {
                0 -> {
                    if (!binding.ivPolicy.isSelected) {
                        policyNotSelected()
                    } else {
                        pwdMode()
                    }
                }

                1 -> {
                    if (!binding.ivPolicy.isSelected) {
                        policyNotSelected()
                    } else {
                        verificationCodeMode()
                    }
                }

                2, 4 -> {
                    requestVerCode(0)
                }
            }
        }
        /**
         * 返回 / 切换登录模式
         */
        binding.toolbar
            .left {
                finish()
            }.right {
                // Maps 0 to 1 and 1 to 0, switching between password login and code login; the
                // change and forgot password modes (2, 4) have no switch.
                if (loginMode == 0 || loginMode == 1) switchLoginMode(abs(loginMode - 1))
            }
        /**
         * 清除输入框
         */
        binding.clearText.setOnClickListener {
            // Clearing fires the watcher in login modes, which hides this button and disables
            // next.
            binding.etAccount.setText("")
        }

        /**
         * 同意政策
         */
        binding.ivPolicy.setOnClickListener {
            // The view's selected flag is the only record of consent; the next button and WeChat
            // login both read ivPolicy.isSelected.
            it.isSelected = !it.isSelected
            changeIvSelectedState(binding.ivPolicy, it.isSelected)
        }

        /**
         * 第三方登录
         */
        binding.thirdLogin.wechatLogin {
            // WeChat login has the same consent gate as the next button.
            if (!binding.ivPolicy.isSelected) {
                policyNotSelected()
                return@wechatLogin
            }
            //检查是否安装微信
            if (WXHelper.isWXAppInstalled()) {
                // The callback's auth code is sent together with this app's client id as an
                // auto-login request of type "wechat".
                WXHelper.login() { _, authCode ->
                    val map = mapOf(
                        "type" to "wechat",
                        "authcode" to authCode,
                        "client_id" to AccountManager.getClientId()
                    )
                    // Each successful authorization starts its own collector;
                    // repeatOnLifecycle(CREATED) keeps it running until the activity is destroyed.
                    lifecycleScope.launch {
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            accountVm.autoLogin(map)
                                .collect {
                                    when (it.state.status) {
                                        NetState.Status.SUCCESS -> {
                                            val autoLoginBean: AutoLoginBean?

                                            val data = it.data
                                            // Null or empty data gives a null bean, and then
                                            // nothing happens on screen.
                                            autoLoginBean = if (data.isNullOrEmpty()) null else
                                                JsonUtil.fromJson(it.data!!, AutoLoginBean::class.java)

                                            if (autoLoginBean != null) {
                                                wechatLogin(autoLoginBean)
                                            }
                                        }

                                        NetState.Status.FILTER -> {
                                            val data = it.data
                                            if (!data.isNullOrEmpty()) {
                                                JsonUtil.fromJson(it.data!!, AutoLoginBean::class.java)
                                            }
                                        }

                                        NetState.Status.ERROR -> {
                                            val errorCode = it.state.code
                                            val message = it.state.message
                                            // onException is given the error code first; the raw
                                            // message is shown only when it returns false.
                                            if (!onException(errorCode)) {
                                                showToast(message.toString())
                                            }
                                        }

                                        else -> {}
                                    }
                                }
                        }
                    }
                }
            } else {
                // The toast is posted on the main dispatcher because this branch does not wait for
                // the WeChat callback.
                lifecycleScope.launch(Dispatchers.Main) {
                    showToast(getString(R.string.mx_uninstall_wechat))
                }
            }
        }
    }

    /**
     * A null or non-zero status counts as logged in: the token is saved (access_token must be
     * non-null), MainActivity opens and other activities finish. Status 0 means the WeChat account
     * needs binding, so the screen turns into a send-code form that carries the register token.
     */
    internal fun wechatLogin(autoLoginBean: AutoLoginBean) {
        if (autoLoginBean.status == null || autoLoginBean.status != 0) {
            LoginManager.saveToken(autoLoginBean.access_token!!)
            MxRouter.build("/page_start/MainActivity").navigation(this)
            MXBusinessApplication.mxBusinessApp.finishOtherActivity("/page_start/MainActivity")
        } else {
            //绑定账号: 切换为发送验证码
            loginMode = 1
            binding.desc.text = getString(R.string.mx_bind_account)
            binding.toolbar.rightText("")
            // The policy row is hidden, but ivPolicy is still selected because reaching this point
            // required it, so the mode 1 gate on next passes.
            binding.llPolicy.visibility = View.GONE
            binding.tvThirdLogin.visibility = View.GONE
            binding.thirdLogin.visibility = View.GONE
            binding.next.text = getString(R.string.mx_send_code)
            // From here on, code-send successes forward this token to VerificationActivity.
            registerToken = autoLoginBean.register_token
        }
    }

    /**
     * 观察数据变化
     */
    private fun inject() {
        // LOADING shows the loading state; every terminal status hides it.
        accountVm.sendVerState.observe(this) {
            when (it.state.status) {
                NetState.Status.LOADING -> loading(true)
                NetState.Status.SUCCESS -> {
                    loading(false)
                    JsonUtil.fromJson(it.data, Any::class.java)
                    // The account text, mode and accountExist are read now, when the response
                    // arrives.
                    val messenger = MxRouter.build("/page_account/VerificationActivity")
                        .withString("account", binding.etAccount.text.toString())
                        .withInt("mode", loginMode).withBoolean("account.exist", accountExist)
                    registerToken?.let { token ->
                        messenger.withString("registerToken", token)
                    }
                    messenger.navigation(this)
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    JsonUtil.fromJson(it.data, Any::class.java)
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    MXLog.i("cxk", "error   ---> ${it.state.code}, ${it.state.message}, ${it.data}")
                    // When there is no message, the numeric code is shown instead.
                    ToastUtil.showToast(this, it.state.message ?: it.state.code.toString())
                }

                else -> {}
            }

        }
        accountVm.docInfoState.observe(this) {
            // This observer compares it.state itself with the NetState constants, while
            // sendVerState compares state.status.
            when (it.state) {
                NetState.LOADING -> {
                }

                NetState.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // JSONObject and getString throw when the data is not a JSON object or has
                        // no "title" or "url".
                        val jsonObject = JSONObject(data)
                        MxRouter.build("/page_start/ProtocolActivity")
                            .withString("top.bar.title", jsonObject.getString("title"))
                            .withString("load.url", jsonObject.getString("url"))
                            .navigation(this@UserNameActivity)
                    }
                }

                else -> {
                    // Any state other than loading or success shows its message, and nothing is
                    // shown when the message is null.
                    val msg = it.state.message
                    if (msg != null)
                        showToast(msg)
                }
            }
        }
    }

    /**
     * 用户未同意协议
     */
    private fun policyNotSelected() {
        ToastUtil.showLongToast(this, getString(R.string.mx_read_policy_first))
        // The toast and the shake both point the user at the unchecked policy row.
        disagreePolicyAnimation()
    }

    /**
     * 下一步按钮是否可用
     */
    private fun nextButtonEnable(isEnable: Boolean) {
        binding.next.isEnabled = isEnable
        // The half alpha is the only visual sign of the disabled state.
        binding.next.alpha = if (isEnable) 1.0f else 0.5f
    }

    /**
     * 切换登录模式
     */
    private fun switchLoginMode(mode: Int) {
        // The mode is stored first, so the click handler dispatches on the new value. Modes 0 and
        // 1 change only labels, and the right toolbar text names the other mode. Modes 2 and 4
        // lock the account field and hide third-party login and the policy row. Any other value
        // only stores the mode.
        loginMode = mode
        when (mode) {
            0 -> {
                binding.desc.text = getString(R.string.mx_login)
                binding.next.text = getString(R.string.mx_next)
                binding.toolbar.rightText(getString(R.string.mx_code_login))
            }

            1 -> {
                binding.desc.text = getString(R.string.mx_login)
                binding.next.text = getString(R.string.mx_send_code)
                binding.toolbar.rightText(getString(R.string.mx_password_login))
            }

            2 -> {
                binding.etAccount.isEnabled = false
                binding.clearText.visibility = View.GONE
                binding.desc.text = getString(R.string.mx_change_password)
                binding.next.text = getString(R.string.mx_send_code)
                binding.toolbar.rightText("")
                binding.tvThirdLogin.visibility = View.GONE
                binding.thirdLogin.visibility = View.GONE
                binding.llPolicy.visibility = View.GONE
            }

            4 -> {
                binding.etAccount.isEnabled = false
                binding.clearText.visibility = View.GONE
                binding.desc.text = getString(R.string.mx_forget_password)
                binding.next.text = getString(R.string.mx_send_code)
                binding.toolbar.rightText("")
                binding.tvThirdLogin.visibility = View.GONE
                binding.thirdLogin.visibility = View.GONE
                binding.llPolicy.visibility = View.GONE
            }
        }
    }

    /**
     * 密码登录模式
     */
    private fun pwdMode() {
        // Consent is recorded through AgreementManager only on this password path, before the
        // existence check.
        AgreementManager.agree()
        val account = binding.etAccount.text.toString()
        // The same region rule is repeated in verificationCodeMode and requestVerCode: CHN gives
        // phone code "86" and type 0; anything else gives null and type 1.
        val phoneCode = if (countryIOS3 == "CHN") "86" else null
        val type = if (countryIOS3 == "CHN") 0 else 1
        //已存在则跳入设置密码页面 否则提示未注册
        val flow = accountVm.checkAccountExist(type, account, phoneCode)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val json = it.data
                            val data: CheckAccountExistBean? = if (json.isNullOrEmpty()) null else
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)

                            if (data != null) {
                                // An existing account goes to PasswordActivity in MODE_PWD_LOGIN;
                                // an unknown one gets a dialog offering to register by code.
                                accountExist = data.exist
                                if (data.exist) {
                                    MxRouter.build("/page_account/PasswordActivity")
                                        .withString("account", account).withInt("mode", MODE_PWD_LOGIN)
                                        .navigation(this@UserNameActivity)
                                } else {
                                    MXDialog.Builder(this@UserNameActivity)
                                        .title(getString(R.string.mx_tips))
                                        .content(getString(R.string.mx_account_unregistered))
                                        .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                                            dialog.cancel()
                                        }.rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                                            dialog.cancel()
                                            // Confirming switches to code mode without calling
                                            // switchLoginMode, so the labels stay as they are, and
                                            // then requests a scene 1 code; on success
                                            // VerificationActivity gets mode 1 and account.exist
                                            // false.
                                            loginMode = 1
                                            requestVerCode(1)
                                        }.create().show()
                                }
                            }
                        }

                        NetState.Status.FILTER -> {
                            val json = it.data
                            if (!json.isNullOrEmpty()) {
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)
                            }
                        }

                        NetState.Status.ERROR -> {
                            val message = it.state.message
                            showToast(message.toString())
                        }

                        else -> {}
                    }
                }
            }
        }

    }

    /**
     * 验证码登录模式
     */
    private fun verificationCodeMode() {
        val account = binding.etAccount.text.toString()
        val phoneCode = if (countryIOS3 == "CHN") "86" else null
        val type = if (countryIOS3 == "CHN") 0 else 1
        // The existence result picks the scene. Example: an unregistered phone gives
        // requestVerCode(1), which leaves accountExist false.
        val flow = accountVm.checkAccountExist(type, account, phoneCode)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val json = it.data
                            val data: CheckAccountExistBean? = if (json.isNullOrEmpty()) null else
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)
                            if (data != null) {
                                requestVerCode(if (data.exist) 0 else 1)
                            }
                        }

                        NetState.Status.FILTER -> {
                            val json = it.data
                            if (!json.isNullOrEmpty()) {
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)
                            }
                        }

                        NetState.Status.ERROR -> {
                            val message = it.state.message
                            showToast(message.toString())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 请求发送验证码
     */
    internal fun requestVerCode(scene: Int) {
        // Scene 0 stands for an existing account, so this flag always matches the scene last
        // requested.
        accountExist = scene == 0
        val account = binding.etAccount.text.toString()
        val phoneCode = if (countryIOS3 == "CHN") "86" else null
        val type = if (countryIOS3 == "CHN") 0 else 1
        // Nothing comes back here; the result arrives through the sendVerState observer set up in
        // inject().
        accountVm.sendVerifyCode(type, scene, account, phoneCode)
    }

    /**
     * 更改ImageView选中状态的图片
     */
    private fun changeIvSelectedState(view: ImageView, isSelected: Boolean) {
        if (isSelected) {
            // Coil loads the drawable into the view asynchronously, so the image can change a
            // moment after the selected flag flips.
            Coil.imageLoader(view.context).enqueue(
                ImageRequest.Builder(view.context)
                    .data(R.drawable.ic_round_selected)
                    .target(view)
                    .build()
            )
        } else {
            Coil.imageLoader(view.context).enqueue(
                ImageRequest.Builder(view.context)
                    .data(R.drawable.ic_round_unselected)
                    .target(view)
                    .build()
            )
            // Only the unselected branch clears the colour filter.
            view.clearColorFilter()
        }
    }

    /**
     * This initializer runs while the object is constructed, before onInit; it is safe to touch
     * binding only because binding is read inside the update listener, which runs once the
     * animation starts. The values are translationX offsets in pixels: three right-left swings
     * that end at 0, so the row returns to where it was.
     */
    private val policyAnimation = ValueAnimator.ofFloat(0f, 30f, -30f, 30f, -30f, 30f, 0f).apply {
        addUpdateListener {
            // animatedValue is a Float because the animator was built with ofFloat.
            binding.llPolicy.translationX = it.animatedValue as Float
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * 登录按钮点击无效时,协议抖动动画
     */
    private fun disagreePolicyAnimation(duration: Long = 1200) {
        // The duration is set only while the animator is idle; the 1200 ms default is shared by
        // the six intervals between the seven values.
        if (!policyAnimation.isStarted) {
            policyAnimation.duration = duration
        }
        policyAnimation.start()
    }

}
