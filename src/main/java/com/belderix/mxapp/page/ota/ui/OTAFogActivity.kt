/*
 * Runs a cloud-side firmware update for the device in the iotId extra and reports the new version
 * back to the caller. onInit loads the device info and then the update info, one after the other,
 * filling the header and version notes; the next button does nothing until the update info is
 * parsed. A tap then asks for confirmation, upgrade sends the version to the cloud, and on success
 * isComplete turns the button into a done button. finishWithResult, used by both the toolbar and
 * the done button, returns the version only when isComplete is set.
 */
package com.belderix.mxapp.page.ota.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.ota.R
import com.belderix.page.ota.databinding.ActivityOtaFogBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * /page/ota/OTAFogActivity (extra `iotId`): a firmware update the cloud installs (a Wi-Fi device).
 * Shows the device, the new version and its notes; after the user confirms, the cloud is told the
 * version (updateOTAVersion) and the page returns `version`.
 */
class OTAFogActivity : MXBusinessActivity<ActivityOtaFogBinding>() {

    private val deviceViewModel: DeviceViewModel by viewModels()
    private lateinit var iotId: String
    /**
     * Null until the update info parses; both confirm and the returned version read it.
     */
    private var ota: DeviceOtaV3Bean? = null
    /**
     * Set only after updateOTAVersion succeeds; it switches the button from confirming to
     * finishing and decides the result code.
     */
    private var isComplete = false

    override fun getLayoutBinding(): ActivityOtaFogBinding = ActivityOtaFogBinding.inflate(layoutInflater)

    override fun onInit() {
        // Without an iotId there is nothing to load, so the page closes at once.
        iotId = intent.getStringExtra("iotId") ?: return finish()
        binding.toolbar.left { finishWithResult() }
        binding.tvUpgrading.visibility = View.GONE
        binding.btnNext.setProgressColor(ContextCompat.getColor(this, AppConfigManager.getAppColorRes()))
            .setProgress(100).setText(getString(R.string.mx_next)).postInvalidate()
        binding.btnNext.setOnClickListener { if (isComplete) finishWithResult() else ota?.let { confirm(it) } }
        lifecycleScope.launch {
            // Takes the first state that is not LOADING, whether success or error; if its data
            // does not parse, the header is left as laid out.
            val info = deviceViewModel.getDeviceInfo(iotId).first { it.state.status != NetState.Status.LOADING }
            JsonUtil.fromJson(info.data, DeviceBean::class.java)?.let {
                binding.productImage.load(it.productImage)
                binding.productName.text = it.nickName.ifEmpty { it.productName }
            }
            val answer = deviceViewModel.getOtaUpgradeInfoV3(iotId).first { it.state.status != NetState.Status.LOADING }
            ota = JsonUtil.fromJson(answer.data, DeviceOtaV3Bean::class.java)?.also {
                binding.productVersion.text = getString(R.string.mx_new_version) + "：V${it.version}"
                binding.newVersionDesc.text = String.format(getString(R.string.mx_upgrade_version_log), it.remark)
            }
        }
    }

    private fun confirm(bean: DeviceOtaV3Bean) {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_note))
            .content(getString(R.string.mx_note_des), Gravity.START)
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel() }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.cancel()
                upgrade(bean)
            }.create().show()
    }

    private fun upgrade(bean: DeviceOtaV3Bean) = lifecycleScope.launch {
        binding.tvUpgrading.visibility = View.VISIBLE
        binding.btnNext.setText(getString(R.string.mx_upgrading)).postInvalidate()
        // Suspends until the cloud answers; meanwhile the button shows the upgrading text.
        val answer = deviceViewModel.updateOTAVersion(iotId, bean.version).first { it.state.status != NetState.Status.LOADING }
        binding.tvUpgrading.visibility = View.GONE
        if (answer.state.status == NetState.Status.SUCCESS) {
            isComplete = true
            binding.btnNext.setText(getString(R.string.mx_done)).postInvalidate()
        } else {
            binding.btnNext.setText(getString(R.string.mx_next)).postInvalidate()
            // The generic failure toast appears only when onException does not handle the code.
            if (!onException(answer.state.code)) showToast(getString(R.string.mx_upgrade_failed))
        }
    }

    private fun finishWithResult() {
        // Any exit before success, including the back arrow, returns RESULT_CANCELED without a
        // version.
        if (isComplete) setResult(RESULT_OK, Intent().putExtra("version", ota?.version)) else setResult(RESULT_CANCELED)
        finish()
    }
}
