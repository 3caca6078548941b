/*
 * Shares a list of devices with another account, entered as a phone number or an email address
 * depending on the selected region. onInit reads the device ids from the launching intent and
 * shapes the input field for the region. The right-hand button validates the trimmed input, then
 * collects the view model's share flow. Loading, success, filter and error states are turned into
 * a loading indicator, toasts and closing the screen. onInit must run before any click, because it
 * sets iotIds and the region flag that the click handler reads.
 */
package com.belderix.mxapp.page.share.ui

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib_http.response.NetState
import com.belderix.lib.api.share.viewmodel.ShareViewModel
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.KeyboardUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.RegexUtil
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.share.R
import com.belderix.mxapp.page.share.databinding.ActivityDeviceShareAccountBinding
import kotlinx.coroutines.launch

class DeviceShareAccountActivity : MXBusinessActivity<ActivityDeviceShareAccountBinding>() {

    private val viewModel by viewModels<ShareViewModel>()
    /**
     * Set only in onInit from the "iotids" extra; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iotIds: ArrayList<String>


    override fun getLayoutBinding(): ActivityDeviceShareAccountBinding {
        return ActivityDeviceShareAccountBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // The !! makes a launch without the "iotids" extra fail with a NullPointerException during
        // init.
        iotIds = intent.getStringArrayListExtra("iotids")!!
        binding.accountBg.background = generateStoke(2, ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()), 25)
        // A null region code falls back to "CHN", so phone mode is the default; any other code,
        // for example "USA", switches to email entry and hides the region label.
        val accountType = LoginManager.selectRegionCode ?: "CHN"
        val isChinese =  accountType == "CHN"
        binding.etAccount.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs after every edit, including the setText("") from the clear button, so clearing
            // the field also hides that button again.
            override fun afterTextChanged(p0: Editable?) {
                binding.apply {
                    val info = etAccount.text.toString()
                    if (info.isEmpty()) {
                        clearText.visibility = View.GONE
                    } else {
                        clearText.visibility = View.VISIBLE
                    }
                }
            }
        })

        binding.clearText.setOnClickListener {
            binding.etAccount.setText("")
        }

        binding.tvRight.setTextColor(ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()))

        // The same isChinese flag later picks the validator, so the keyboard type and the check
        // always agree.
        if (isChinese) {
            binding.etAccount.hint = getString(R.string.mx_account_phone_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            binding.tvSelectedRegion.visibility = View.GONE
            binding.ivEmail.visibility = View.VISIBLE
            binding.etAccount.hint = getString(R.string.mx_account_email_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvRight.setOnClickListener {
            // Trimming means input of only spaces is reported as empty rather than as an invalid
            // phone or email.
            val account = binding.etAccount.text.toString().trim()
            if (account.isEmpty()) {
                showToast(getString(R.string.mx_no_input))
                return@setOnClickListener
            }

            if (isChinese) {
                if (!RegexUtil.isPhoneNumber(account)) {
                    ToastUtil.showToast(this, getString(R.string.mx_account_phone_invalid))
                    return@setOnClickListener
                }
            } else {
                if (!RegexUtil.isEmail(account)) {
                    ToastUtil.showToast(this, getString(R.string.mx_account_email_invalid))
                    return@setOnClickListener
                }
            }
            // The keyboard is hidden only when some view holds focus; with no focused view this
            // step is skipped.
            this.currentFocus?.let { KeyboardUtil.hideKeyboard(it) }

            lifecycleScope.launch {
                // With CREATED, collection runs for as long as the activity exists and is
                // cancelled when it is destroyed. Each valid tap launches its own coroutine, so
                // repeated taps start separate share requests.
                repeatOnLifecycle(Lifecycle.State.CREATED){
                    viewModel.shareDevices(iotIds,account).collect{
                        when (it.state.status) {
                            NetState.Status.LOADING -> {
                                loading(true)
                            }

                            // On success the loading indicator is cleared before the toast, and
                            // the screen then closes.
                            NetState.Status.SUCCESS -> {
                                loading(false)
                                val result: Any? = it.data.takeUnless { data -> data.isNullOrEmpty() }?.let { data -> JsonUtil.fromJson(data, Any::class.java) }
                                this@DeviceShareAccountActivity.showToast(getString(R.string.mx_share_success))
                                finish()
                            }

                            // A filtered response only stops the loading indicator; no toast is
                            // shown and the screen stays open for another attempt.
                            NetState.Status.FILTER -> {

                                loading(false)

                                val result: Any? = it.data.takeUnless { data -> data.isNullOrEmpty() }?.let { data -> JsonUtil.fromJson(data, Any::class.java) }
                                val code = it.state.code
                                val message = it.state.message

                            }

                            // On error the state's message is shown through toString, so the toast
                            // shows whatever text the state holds and the screen stays open.
                            NetState.Status.ERROR -> {
                                loading(false)
                                val code = it.state.code
                                val message = it.state.message
                                val result: Any? = it.data

                                this@DeviceShareAccountActivity.showToast(message.toString())
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
