/*
 * Runs the verification-code screen for an account passed in the intent. It sends and re-sends the
 * code, and starts a 60-second lockout on the resend button when the screen opens and after each
 * resend. When the code input completes, an existing account in a mode other than 2 or 4 logs in
 * directly. Any other case checks the code with the view model and then opens the password page.
 * Results come back through two LiveData observers and one collected login flow, and each reports
 * errors as a toast showing the message, or the error code if there is none.
 */
package com.belderix.mxapp.ui

import android.os.CountDownTimer
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.account.bean.TokenBean
import com.belderix.lib.api.account.vm.AccountViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.KeyboardUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.databinding.ActivityVerificationCodeBinding
import com.belderix.mxapp.utils.AccountManager
import kotlinx.coroutines.launch

class VerificationCodeActivity : MXBusinessActivity<ActivityVerificationCodeBinding>() {

    /**
     * Defaults to 1 when the intent has no "mode" extra. It is forwarded unchanged to the password
     * page.
     */
    private var mode: Int = 1
    private val viewModel: AccountViewModel by viewModels()
    private lateinit var account: String
    /**
     * Picks both the send type (0 when true, 1 when false) and whether a completed code logs in or
     * is only verified.
     */
    private var accountExist: Boolean = false
    /**
     * Holds the last completed code so the verification observer can pass it to the password page.
     */
    private var code = ""

    override fun getLayoutBinding(): ActivityVerificationCodeBinding {
        return ActivityVerificationCodeBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // The screen cannot work without an account, so a missing extra fails at once instead of
        // leaving the lateinit field unset.
        account = intent.getStringExtra("account") ?: throw NullPointerException("account is null")
        mode = intent.getIntExtra("mode", 1)
        accountExist = intent.getBooleanExtra("account.exist", false)
        binding.tvInputDesc.text = String.format(getString(R.string.mx_input_code_desc), account)
        binding.etVerificationCode.requestFocus()
        binding.etVerificationCode.showKeyBoard(this)
        // The timer starts before the listeners are set, so the resend button is already disabled
        // when it becomes clickable.
        initTimer()
        inject()
        initEvent()
    }


    private fun initEvent() {
        // 1 for regions other than mainland China, 0 for mainland China (also when none is chosen)
        val regionType = if ((LoginManager.selectRegionCode ?: "CHN") != "CHN") 1 else 0
        // Disables the button at once so a second tap cannot send again before the restarted
        // countdown takes over.
        binding.sendVerCodeAgain.setOnClickListener {
            binding.sendVerCodeAgain.isEnabled = false
            changeAgainSendTextColor(false)
            val type = if (accountExist) 0 else 1
            // Only the mainland region sends area code "86"; other regions pass null.
            val areaCode = if (regionType == 0) "86" else null
            viewModel.sendVerifyCode(regionType, type, account, areaCode)
            // Cancelling before starting makes each resend begin a fresh 60-second count instead
            // of overlapping a running one.
            sendVerCodeAgainTimer.cancel()
            sendVerCodeAgainTimer.start()
        }
        binding.etVerificationCode.setOnInputCompletedListener {
            KeyboardUtil.hideKeyboard(binding.etVerificationCode)
            code = it
            // For example, accountExist = true with mode 1 logs in, while the same account with
            // mode 2 only verifies the code.
            if (accountExist && mode != 2 && mode != 4) {
                //login 已存在账号的登录
                login(it)
            } else {
                //verify
                verifyVerCode(it)
            }

        }
        // Cancels the countdown before finishing so it stops ticking for a screen that is closing.
        binding.toolbar.left {
            sendVerCodeAgainTimer.cancel()
            finish()
        }
    }

    private fun inject() {
        // Shows a toast only when a send succeeds or fails; the FILTER result raises nothing on
        // screen.
        viewModel.sendVerState.observe(this) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    JsonUtil.fromJson(it.data, Any::class.java)

                    ToastUtil.showToast(this, getString(R.string.mx_phone_code_success))
                }

                NetState.Status.ERROR -> {
                    val errorCode = it.state.code
                    val errorMsg = it.state.message
                    val data = it.data
                    ToastUtil.showToast(this, errorMsg ?: errorCode.toString())

                }

                NetState.Status.FILTER -> {
                    val data = JsonUtil.fromJson(it.data, Any::class.java)
                    val code = it.state.code
                    val message = it.state.message

                }

                else -> {}
            }
        }

        // Read once at setup and captured by the success branch below, so every successful check
        // forwards the same token.
        val registerToken = intent.getStringExtra("registerToken")
        viewModel.verificationCodeState.observe(this) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    JsonUtil.fromJson(it.data, String::class.java)

                    MxRouter.build("/page_account/PasswordActivity")
                        .withInt("mode", mode)
                        .withString("code", code)
                        .withString("account", account).apply {
                            // The token extra is added only when the intent carried one.
                            if (registerToken != null) {
                                withString("registerToken", registerToken)
                            }
                        }
                        .navigation(this)
                }

                NetState.Status.ERROR -> {
                    val errorCode = it.state.code
                    val errorMsg = it.state.message
                    val data = it.data
                    ToastUtil.showToast(this, errorMsg ?: errorCode.toString())

                }

                NetState.Status.FILTER -> {
                    val data = JsonUtil.fromJson(it.data, String::class.java)
                    val code = it.state.code
                    val message = it.state.message
                }

                else -> {}
            }
        }
    }

    private fun initTimer() {
        binding.sendVerCodeAgain.isEnabled = false
        changeAgainSendTextColor(false)
        sendVerCodeAgainTimer.cancel()
        sendVerCodeAgainTimer.start()
    }

    // 添加一个可取消的 CountDownTimer
    private val sendVerCodeAgainTimer = object : CountDownTimer(60000L, 1000L) {
        // Integer division drops the fraction, so 58999 ms left shows "(58)".
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            binding.sendVerCodeAgain.text = "${getString(R.string.mx_resend_code)}(${seconds})"
        }

        // Restores the plain label and the app color so the button shows it is usable again.
        override fun onFinish() {
            binding.sendVerCodeAgain.isEnabled = true
            binding.sendVerCodeAgain.text = getString(R.string.mx_resend_code)
            changeAgainSendTextColor(true)
        }
    }

    /**
     * Cancels the countdown so no later tick or finish writes to the views of a destroyed screen.
     */
    override fun onDestroy() {
        sendVerCodeAgainTimer.cancel()
        super.onDestroy()
    }

    /**
     * Enabled uses the app's configured color resource; disabled uses a fixed gray resource.
     */
    private fun changeAgainSendTextColor(enable: Boolean) {
        if (enable) {
            binding.sendVerCodeAgain.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    AppConfigManager.appColorRes
                )
            )
        } else {
            binding.sendVerCodeAgain.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.color_65_101010
                )
            )
        }
    }

    /**
     * The result arrives through the verificationCodeState observer set up in inject().
     */
    private fun verifyVerCode(code: String) {
        binding.etVerificationCode.hideKeyBoard(this)
        viewModel.checkVerifyCode(code, account)
    }

    /**
     * Works out the region again from LoginManager, as initEvent does, and defaults to "CHN" when
     * none is chosen.
     */
    private fun login(code: String) {
        val selectCountryCode = LoginManager.selectRegionCode ?: "CHN"
        val regionType = if (selectCountryCode != "CHN") 1 else 0
        val areaCode = if (regionType == 0) "86" else null
        // Each completed code builds a new flow and starts a new collector for it.
        val flow = viewModel.loginByVerCode(regionType, account, code, areaCode, selectCountryCode, AccountManager.getClientId())
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // An empty or null body is treated as no token, so SUCCESS then only
                            // hides the loading view and does not navigate.
                            val bean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, TokenBean::class.java)
                            bean?.also {
                                //登录成功
                                LoginManager.saveToken(it.token)
                                // Saves the token first, opens the main page marked as logged in,
                                // and then closes every other open page except the main one.
                                MxRouter.build("/page_start/MainActivity")
                                    .withBoolean("isLogin", true).navigation(this@VerificationCodeActivity)
                                //关闭除主页外的其他页面
                                MXBusinessApplication.mxBusinessApp.finishOtherActivity("/page_start/MainActivity")
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val data = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, TokenBean::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = it.state.code
                            val errorMsg = it.state.message
                            val data = it.data
                            // Shows the error message, or the error code as text when the message
                            // is null.
                            showToast(errorMsg ?: errorCode.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }

}
