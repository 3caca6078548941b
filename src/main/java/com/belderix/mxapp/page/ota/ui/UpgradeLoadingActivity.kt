/*
 * Runs a mesh firmware update at once for the device in the extras and returns the new version
 * when it ends. onInit checks the extras, fills the reused OTA layout and turns the mesh proxy
 * connection off. It then starts OtaMeshManager with a step callback that drives the status text
 * and the result. onDestroy turns the proxy connection back on and releases the manager.
 */
package com.belderix.mxapp.page.ota.ui

import android.content.Intent
import android.view.View
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.page.ota.R
import com.belderix.mxapp.page.ota.utils.OtaMeshManager
import com.belderix.page.ota.databinding.ActivityOtaFogBinding

/**
 * /page/ble/upgradeLoadingActivity: an upgrade a device needs before its panel opens (extras
 * `otaV3BeanBundle`, `mesh_uuid`). It starts at once through OtaMeshManager, shows each step and
 * returns `version` when done; a failure closes it without a result.
 */
class UpgradeLoadingActivity : MXBusinessActivity<ActivityOtaFogBinding>() {

    private lateinit var otaMeshManager: OtaMeshManager

    private val steps: Array<String> by lazy { resources.getStringArray(R.array.mesh_ota_upgrade_steps) }

    override fun getLayoutBinding(): ActivityOtaFogBinding = ActivityOtaFogBinding.inflate(layoutInflater)

    override fun onInit() {
        val bean = intent.getParcelableExtra<DeviceOtaV3Bean>("otaV3BeanBundle")
        val uuid = intent.getStringExtra("mesh_uuid")
        // Both the bean and a non-empty uuid are needed; otherwise the page closes with no result
        // and no manager created.
        if (bean == null || uuid.isNullOrEmpty()) return finish()
        binding.toolbar.title(getString(R.string.mx_upgrading))
        binding.productVersion.text = getString(R.string.mx_new_version) + "：V${bean.version}"
        binding.newVersionDesc.text = bean.remark
        binding.btnNext.visibility = View.GONE
        binding.tvUpgrading.visibility = View.VISIBLE
        MeshSDKManage.setConnectProxy(false)
        otaMeshManager = OtaMeshManager(this).apply {
            init()
            setDeviceOtaBean(bean)
            setUUID(uuid)
            setOtaStepCallback { step ->
                when (step) {
                    5 -> {
                        setResult(RESULT_OK, Intent().putExtra("version", bean.version))
                        finish()
                    }
                    in steps.indices -> binding.tvUpgrading.text = steps[step]
                    else -> finish()
                }
            }
            start()
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the manager reports that the update cannot be cancelled.
        if (otaMeshManager.isAllowCancelOta()) super.onBackPressed()
    }

    override fun onDestroy() {
        MeshSDKManage.setConnectProxy(true)
        // Guarded because onInit may finish before the manager is created.
        if (::otaMeshManager.isInitialized) otaMeshManager.release()
        super.onDestroy()
    }
}
