/*
 * Collects a verification code and submits it with the home and member IDs through handOverVerify.
 * Each state from that flow drives the loading indicator, a toast or navigation. The member's name
 * from the intent fills the description text.
 */
package com.belderix.mxapp.page.home.ui

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ActivityHandOverVerificationBinding
import kotlinx.coroutines.launch

/**
 * Hands home "home.id" over to member "member.id" ("member.name") with the verification code the
 * cloud sent for it; then, as after a hand-over by account, the home data is cleared and the app
 * goes on from the main screen.
 */
class HandOverVerificationActivity : MXBusinessActivity<ActivityHandOverVerificationBinding>() {
    private val viewModel: HomeViewModel by viewModels()

    override fun getLayoutBinding() = ActivityHandOverVerificationBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.tvDesc.text = getString(R.string.mx_hand_over_code, intent.getStringExtra("member.name"))
        binding.btnConfirm.setOnClickListener { verify() }
    }

    private fun verify() {
        val text = binding.etCode.text.toString().trim()
        // Input is trimmed first, so a code made only of spaces counts as empty and nothing is
        // sent.
        if (text.isEmpty()) return showToast(getString(R.string.mx_no_input))
        lifecycleScope.launch {
            // Both IDs fall back to -1 when the intent lacks the extra.
            viewModel.handOverVerify(intent.getIntExtra("home.id", -1), intent.getIntExtra("member.id", -1), text).collect {
                loading(it.state.status == NetState.Status.LOADING)
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        showToast(getString(R.string.mx_role_hand_over_successful))
                        // Home data is cleared before the other screens are closed, leaving only
                        // the app's main activity.
                        AppConfigManager.clearUseHomeData()
                        MXBusinessApplication.mxBusinessApp.finishAllActivityExcept(MXBusinessApplication.mxBusinessApp.appMainActivity)
                    }
                    // onException gets the first chance at an error code; the message is toasted
                    // only when it returns false.
                    NetState.Status.ERROR -> if (!onException(it.state.code)) showToast(it.state.message)
                    else -> {}
                }
            }
        }
    }
}
