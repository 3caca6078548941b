/*
 * Routes a tapped device on device-list screens. checkOta asks the cloud for a firmware update and
 * either offers it or continues. getPanelInfo brings the product's H5 panel on disk to the cloud
 * version. toH5Panel and toGroupH5Panel then open that panel from panelDir. The checks take a next
 * callback, so callers can chain them. Each one collects its flow while the activity is at least
 * CREATED and shows the loading dialog during LOADING.
 */
package com.belderix.mxapp.base.device.ui

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.bean.DevicePanelInfo
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.download.DownloadManager
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.device.R
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.consts.RouterPathMap
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ZipUtils
import com.belderix.mxapp.base.utils.compareVersion
import com.belderix.mxapp.base.utils.launchAndCollectIn
import java.io.File
import java.io.IOException

/** Base of the screens that list devices: the firmware check before a device's panel, and the panel. */
abstract class AbsDeviceListActivity<VB : ViewBinding> : MXBusinessActivity<VB>() {
    private val deviceVM by viewModels<DeviceViewModel>()

    /** Offers the upgrade when the device's firmware is behind (as MXDeviceFragment does); otherwise runs [next]. */
    fun checkOta(iotId: String, productKey: String, next: () -> Unit) {
        deviceVM.getOtaUpgradeInfoV3(iotId).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            if (it.state.status == NetState.Status.LOADING) return@launchAndCollectIn loading(true)
            loading(false)
            val ota = if (it.state.status == NetState.Status.SUCCESS) JsonUtil.fromJson(it.data, DeviceOtaV3Bean::class.java) else null
            // Continues without a prompt when the answer failed or did not parse, when ota_type is
            // 1 and need_app_confirm is false, or when compareVersion of current_version against
            // version does not return 1.
            if (ota == null || (ota.ota_type == 1 && !ota.need_app_confirm) || ota.current_version.compareVersion(ota.version) != 1) return@launchAndCollectIn next()
            // Cancel still runs next, so the flow goes on with the old firmware; the upgrade
            // button opens the device detail page, and next is not run.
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
        // Hides the dialog that getPanelInfo shows before a download.
        dismissLoading()
        val path = panelDir(data.productKey) + "/dist/index.html"
        if (File(path).exists()) {
            // device_type 1 opens the group panel with the same extras. When the panel file is
            // missing, only types other than 1 fall back to the detail page, so a type-1 device
            // without a panel opens nothing.
            MxRouter.build(if (data.device_type == 1) "/page_device/GroupPanelActivity" else "/page_device/DevicePanelActivity")
                .withString("web_view_path", path).withParcelable("device.bean", data).navigation(this)
        } else if (data.device_type != 1) {
            MxRouter.build("/page/device/detail").withString("iotId", data.iotId).navigation(this)
        }
    }

    /** Brings the product's H5 panel to the cloud's version (download and unzip when it differs), then runs [next]. */
    fun getPanelInfo(productKey: String, next: () -> Unit) {
        deviceVM.getPanelInfoFlow(productKey).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            if (it.state.status == NetState.Status.LOADING) return@launchAndCollectIn loading(true)
            loading(false)
            val info = if (it.state.status == NetState.Status.SUCCESS) JsonUtil.fromJson(it.data, DevicePanelInfo::class.java) else null
            // If the URL is missing, the answer failed, or the stored version equals the cloud's
            // ignoring case, the panel on disk is kept and next runs at once.
            if (info?.url == null || DeviceManage.getPanelVersion(productKey).equals(info.version, true)) return@launchAndCollectIn next()
            showLoading()
            DownloadManager.url(info.url).file(filesDir, File.separator + productKey + ".zip")
                .onSuccess { file ->
                    if (file != null) {
                        try {
                            ZipUtils.unzipFile(file, panelDir(productKey))
                            // The version is saved only after a successful unzip. An IOException
                            // saves an empty version instead, so the stored value no longer
                            // matches a non-empty cloud version and a later call downloads again.
                            DeviceManage.savePanelVersion(productKey, info.version)
                        } catch (e: IOException) {
                            DeviceManage.savePanelVersion(productKey, "")
                        }
                        File(file).delete()
                    }
                    // next runs after success and also on a download error, so the caller proceeds
                    // either way.
                    next()
                }
                .onError { _, _ -> next() }
                .download(lifecycleScope)
        }
    }

    /** Opens a group's downloaded H5 panel (its first member's product). */
    fun toGroupH5Panel(data: GroupBean) {
        dismissLoading()
        // The panel comes from the first node's product. A group with no nodes, a node without a
        // product key, or a missing panel file opens nothing.
        val productKey = data.nodes.firstOrNull()?.product_key ?: return
        val path = panelDir(productKey) + "/dist/index.html"
        if (!File(path).exists()) return
        MxRouter.build("/page_device/GroupPanelActivity").withString("web_view_path", path)
            .withInt("group_id", data.group_id).withString("product_key", productKey).withInt("group_address", data.group_address)
            .withInt("category_id", data.category_id).withString("iotId", "").navigation(this)
    }

    /** Replacing a device: the scan page for a new one of the same product, told which device it replaces. */
    fun replaceNext(data: DeviceBean) {
        // The scan page gets a one-element product_key.list. The name falls back to productName
        // when nickName is empty, and a null roomName is sent as an empty string.
        MxRouter.build(RouterPathMap.device_add_health_check)
            .withStringArrayList("product_key.list", arrayListOf(data.productKey))
            .withString("replaced.iotId", data.iotId)
            .withString("replaced.name", data.nickName.ifEmpty { data.productName })
            .withString("replaced.roomName", data.roomName.orEmpty())
            .withInt("replaced.roomId", data.roomId)
            .navigation(this)
    }

    /**
     * For example, productKey abc gives filesDir/H5/abc. getPanelInfo unzips there, and both panel
     * openers read dist/index.html beneath it.
     */
    private fun panelDir(productKey: String) = filesDir.path + File.separator + "H5" + File.separator + productKey
}
