/*
 * Shows a home's invite code as a QR image and lets the user ask for a new one. onInit must read
 * the home id before the first request, because generateShareCode checks it. It then wires the
 * back and refresh buttons and asks ShareViewModel for a code. Each request's result flow is
 * collected in lifecycleScope, and every result goes to generateCodeState, which draws the code
 * into ivQrcode on success or shows a toast on error.
 */
package com.belderix.mxapp.page.share.ui

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.share.bean.GenerateShareCodeBean
import com.belderix.lib.api.share.viewmodel.ShareViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ScanManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.share.databinding.ActivityQrcodeBinding
import kotlinx.coroutines.launch

class QrcodeActivity : MXBusinessActivity<ActivityQrcodeBinding>() {

    private val viewModel by viewModels<ShareViewModel>()

    /**
     * Stays -1 only until initData replaces it, and any value of 0 or less blocks requests.
     */
    private var homeId = -1

    override fun getLayoutBinding(): ActivityQrcodeBinding {
        return ActivityQrcodeBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initData()
        initEvent()
        generateShareCode()
    }

    private fun initData() {
        // Without the extra the code is for the home in use.
        homeId = intent.getIntExtra("home.id", AppConfigManager.useHomeId)
    }

    private fun initEvent() {
        binding.ivBack.setOnClickListener { finish() }
        // Refresh repeats the request for the same homeId and replaces the image when the new
        // result succeeds.
        binding.tvRefresh.setOnClickListener {
            generateShareCode()
        }
    }

    /**
     * 请求生成 share code
     */
    private fun generateShareCode() {
        // With no home at all (no extra and none in use) there is nothing to share: no request.
        if (homeId <= 0) {
            showToast("no homeId value")
            return
        }
        viewModel.launchMain {
            val resultFlow = viewModel.generateInviteCode(0, homeId)
            lifecycleScope.launch {
                // With CREATED the collector runs until the activity is destroyed, so results
                // still arrive while the activity is stopped.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    resultFlow.collect { result -> generateCodeState(result) }
                }
            }
        }
    }

    private val generateCodeState: (NetStateResponse<String>) -> Unit = {
        when (it.state.status) {
            NetState.Status.SUCCESS -> {
                // A null or empty payload skips parsing, so the bean is null and the blank-code
                // toast below is shown.
                val bean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, GenerateShareCodeBean::class.java)
                val inviteCode = bean?.code
                if (inviteCode.isNullOrBlank()) {
                    showToast("code is null")
                } else {
                    // The QR bitmap is square, with 240.dp2px() used for both width and height.
                    val bitmap = ScanManager.generateQrcode(inviteCode, 240.dp2px(), 240.dp2px())
                    binding.ivQrcode.setImageBitmap(bitmap)
                }
            }

            NetState.Status.FILTER -> {
                val bean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, GenerateShareCodeBean::class.java)
                val code: Int = it.state.code
                val msg: String? = it.state.message
            }

            NetState.Status.ERROR -> {
                val code: Int = it.state.code
                val errorMsg: String? = it.state.message
                val data: String? = it.data
                // toString() turns a null message into the text "null" rather than failing.
                showToast(errorMsg.toString())
            }

            else -> {}
        }
    }
}
