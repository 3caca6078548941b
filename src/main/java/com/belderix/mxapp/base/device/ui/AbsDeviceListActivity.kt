package com.belderix.mxapp.base.device.ui

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.device.R
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.compareVersion
import com.belderix.mxapp.base.utils.launchAndCollectIn
import java.io.File

/** Base of the screens that list devices: the firmware check before a device's panel, and the panel. */
abstract class AbsDeviceListActivity<VB : ViewBinding> : MXBusinessActivity<VB>() {
    private val deviceVM by viewModels<DeviceViewModel>()

    /** Offers the upgrade when the device's firmware is behind (as MXDeviceFragment does); otherwise runs [next]. */
    fun checkOta(iotId: String, productKey: String, next: () -> Unit) {
        deviceVM.getOtaUpgradeInfoV3(iotId).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            if (it.state.status == NetState.Status.LOADING) return@launchAndCollectIn loading(true)
            loading(false)
            val ota = if (it.state.status == NetState.Status.SUCCESS) JsonUtil.fromJson(it.data, DeviceOtaV3Bean::class.java) else null
            if (ota == null || (ota.ota_type == 1 && !ota.need_app_confirm) || ota.current_version.compareVersion(ota.version) != 1) return@launchAndCollectIn next()
            MXDialog.Builder(this).title(getString(R.string.mx_upgrade_tips)).content(getString(R.string.mx_ota_device_tips))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel(); next() }
                .rightButton(getString(R.string.mx_ota)) { dialog, _ ->
                    dialog.cancel()
                    MxRouter.build("/page/device/detail").withString("iotId", iotId).navigation(this)
                }.create().show()
        }
    }

    /** Opens the device's downloaded H5 panel, or its detail page when there is none. */
    fun toH5Panel(data: DeviceBean) {
        dismissLoading()
        val path = filesDir.path + File.separator + "H5" + File.separator + data.productKey + "/dist/index.html"
        if (File(path).exists()) {
            MxRouter.build(if (data.device_type == 1) "/page_device/GroupPanelActivity" else "/page_device/DevicePanelActivity")
                .withString("web_view_path", path).withParcelable("device.bean", data).navigation(this)
        } else if (data.device_type != 1) {
            MxRouter.build("/page/device/detail").withString("iotId", data.iotId).navigation(this)
        }
    }
}
