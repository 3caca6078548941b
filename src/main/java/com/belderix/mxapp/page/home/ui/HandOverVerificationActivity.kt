package com.belderix.mxapp.page.home.ui

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.home.R
import kotlinx.coroutines.launch

/**
 * Hands home "home.id" over to member "member.id" ("member.name") with the verification code the
 * cloud sent for it; then, as after a hand-over by account, the home data is cleared and the app
 * goes on from the main screen.
 */
class HandOverVerificationActivity : MXBusinessActivity<ViewBinding>() {
    private val viewModel: HomeViewModel by viewModels()
    private lateinit var code: EditText

    override fun getLayoutBinding(): ViewBinding {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { text = getString(R.string.mx_hand_over_code, intent.getStringExtra("member.name")) })
        code = EditText(this).also { root.addView(it) }
        root.addView(Button(this).apply { setText(R.string.mx_confirm); setOnClickListener { verify() } })
        return ViewBinding { root }
    }

    override fun onInit() {}

    private fun verify() {
        val text = code.text.toString().trim()
        if (text.isEmpty()) return showToast(getString(R.string.mx_no_input))
        lifecycleScope.launch {
            viewModel.handOverVerify(intent.getIntExtra("home.id", -1), intent.getIntExtra("member.id", -1), text).collect {
                loading(it.state.status == NetState.Status.LOADING)
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        showToast(getString(R.string.mx_role_hand_over_successful))
                        AppConfigManager.clearUseHomeData()
                        MXBusinessApplication.mxBusinessApp.finishAllActivityExcept(MXBusinessApplication.mxBusinessApp.appMainActivity)
                    }
                    NetState.Status.ERROR -> if (!onException(it.state.code)) showToast(it.state.message)
                    else -> {}
                }
            }
        }
    }
}
