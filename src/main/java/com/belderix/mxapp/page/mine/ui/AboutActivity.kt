/*
 * Shows the About screen with the app icon, version and record text, plus buttons for an update
 * check, two policy documents and a hidden vendor-code dialog on the logo. onInit sets up views
 * and click handlers, registers observers on the view model's two LiveData states, and then fires
 * the version check. A successful check stores the parsed bean and the computed AppUpgradeState,
 * which the update button reads later. Choosing to upgrade installs an APK already cached under
 * the version code, or downloads a .tmp file, shows its progress in notification 3, and renames
 * the file before installing it.
 */
package com.belderix.mxapp.page.mine.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.mine.bean.FaqBean
import com.belderix.lib.api.mine.vm.UserViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.AppUpgradeBean
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.upgrade.AppUpgrade
import com.belderix.mxapp.base.upgrade.AppUpgradeState
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.NotificationUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.device.ui.BeldeRixDebugActivity
import com.belderix.mxapp.page.mine.R
import com.belderix.mxapp.page.mine.databinding.ActivityAboutBinding
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AboutActivity : MXBusinessActivity<ActivityAboutBinding>() {

    private val viewModel by viewModels<UserViewModel>()

    /**
     * Lazy, so the system service is fetched on first use; onDestroy always calls cancel, so it is
     * created there even when no download ever ran.
     */
    private val notificationManager: NotificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * A single builder is reused by every progress callback, which changes its progress bar and
     * text and re-posts it under id 3.
     */
    private val notification by lazy {
        NotificationUtil.getNotificationBuilder(
            this,
            packageName,
            null,
            AppConfigManager.appIconRes,
            true
        )
    }
    /**
     * Used only for the start notification, which is posted under the same id 3, so the first
     * progress update replaces it.
     */
    private val notificationCompat by lazy {
        NotificationUtil.getNotificationCompatBuilder(
            this,
            packageName,
            null,
            AppConfigManager.appIconRes,
            true
        )
    }

    override fun getLayoutBinding(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    /**
     * Observers are registered in inject before initData fires the version request, so the
     * request's LOADING and result states reach the handlers.
     */
    override fun onInit() {
        initView()
        initEvent()
        inject()
        initData()
    }

    private fun initView() {
        binding.layoutContent.background =
            generateShape(getColor(R.color.global_background_third), 16)
        binding.logo.setImageResource(AppConfigManager.appIconRes)
    }

    private fun initData() {
        binding.appVersion.text = AppUtil.versionName
        binding.tvAppRecord.text = AppConfigManager.appRecord
        // The answer arrives through checkAppUpgradeState, handled in inject, and not through a
        // return value.
        viewModel.checkAppVersion()
    }


    private fun initEvent() {
        binding.toolbar.left { finish() }
        binding.checkAppVersion.setOnClickListener {
            // appUpgradeState stays null until a SUCCESS response parses, so tapping before that,
            // or after a failed check, just reports that there is no update.
            if (appUpgradeState == null) {
                val text = getString(R.string.mx_no_update)
                showToast(text)
                return@setOnClickListener
            }
            showAppUpgradeDialog(appUpgradeState!!)
        }
        binding.serviceProtocol.setOnClickListener {
            // Both document buttons feed the same docInfoState; the argument only selects the
            // document, and any success opens the same protocol page.
            viewModel.docInfo(2)
        }
        binding.privacy.setOnClickListener {
            viewModel.docInfo(1)
        }
        // tapping the logo ten times opens the vendor code dialog
        var count = 0
        binding.logo.setOnClickListener {
            count++
            if (count == 10) {
                // 弹窗打开即重新计数，取消后再点十次可再次打开
                count = 0
                MXDialog.Builder(this)
                    .title("警告")
                    .content("即将进入厂商配置，非专业人士请勿操作！！")
                    .edittextHint("请输入厂商代码")
                    .leftButton("取消") { dialog, _ ->
                        dialog.cancel()
                    }
                    .rightButton("确定") { dialog, input ->
                        count = 0
                        toDebugPage(input)
                        dialog.cancel()
                    }
                    .create().show()
            }
        }
    }

    private fun inject() {
        viewModel.checkAppUpgradeState.observe(this) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    // A null parse is ignored, which leaves any earlier bean and state as they
                    // were.
                    val result = JsonUtil.fromJson(it.data, AppUpgradeBean::class.java)
                    MXLog.i("cxk", "$result")
                    if (null != result) {
                        appUpgradeBean = result
                        checkAppUpgrade()
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val result = JsonUtil.fromJson(it.data, AppUpgradeBean::class.java)
                    val code = it.state.code
                    val msg = it.state.message
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    val result = it.data
                    // The error is shown as a toast unless onException handles the code or the
                    // code is 10404; the document request below has no such extra exclusion.
                    if (!onException(code) && 10404 != code) {
                        showToast(msg.toString())
                    }
                }
            }
        }
        viewModel.docInfoState.observe(this) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val result = JsonUtil.fromJson(it.data, FaqBean::class.java)
                    if (null != result) {
                        // The protocol page receives the title and URL from the parsed bean as
                        // string extras.
                        MxRouter
                            .build("/page_start/ProtocolActivity")
                            .withString("top.bar.title", result.title)
                            .withString("load.url", result.url)
                            .navigation(this)
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val result = JsonUtil.fromJson(it.data, FaqBean::class.java)
                    val code = it.state.code
                    val msg = it.state.message
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    val result = it.data
                    if (!onException(code)) {
                        showToast(msg.toString())
                    }
                }
            }
        }
    }

    private var appUpgradeBean: AppUpgradeBean? = null
    private var appUpgradeState: AppUpgradeState? = null

    /**
     * The bean's version_code is compared with the installed version code, with upgrade_type == 1
     * passed as the flag, and the result decides the badge.
     */
    private fun checkAppUpgrade() {
        val bean = appUpgradeBean ?: return
        val state = AppUpgrade.checkVersion(
            AppUtil.getVersionCode(),
            bean.version_code,
            bean.upgrade_type == 1
        )
        // Only FORCE_UPGRADE and NORMAL_UPGRADE show the red dot and the new version name; every
        // other state hides both.
        when (state) {
            AppUpgradeState.FORCE_UPGRADE, AppUpgradeState.NORMAL_UPGRADE -> {
                binding.appVersionRedPointHint.visibility = View.VISIBLE
                binding.newAppVersion.visibility = View.VISIBLE
                binding.newAppVersion.text = appUpgradeBean!!.version
            }

            else -> {
                binding.appVersionRedPointHint.visibility = View.GONE
                binding.newAppVersion.visibility = View.GONE
            }
        }
        // The state is stored for the check-version button, which builds its dialog or toast from
        // it.
        appUpgradeState = state
    }

    private fun showAppUpgradeDialog(state: AppUpgradeState) {
        when (state) {
            // A forced upgrade gets the same dialog as a normal one, including the cancel button.
            AppUpgradeState.FORCE_UPGRADE, AppUpgradeState.NORMAL_UPGRADE -> {
                MXDialog.Builder(this)
                    .title(getString(R.string.mx_new_version))
                    .content(appUpgradeBean!!.remark ?: "")
                    .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                        dialog.cancel()
                    }
                    .rightButton(getString(R.string.mx_download_upgrade)) { dialog, _ ->
                        downloadApk(
                            appUpgradeBean!!.url ?: "",
                            appUpgradeBean!!.version_code
                        )
                        dialog.cancel()
                    }.create().show()
            }

            // Any other state falls through and shows nothing.
            AppUpgradeState.NO_UPGRADE -> {
                val text = getString(R.string.mx_no_update)
                showToast(text)
            }

            else -> {
            }
        }
    }

    private fun downloadApk(url: String, versionCode: Long) {
        // already downloaded apk for this version
        val file = File(externalCacheDir, "$versionCode.apk")
        if (file.exists()) {
            AppUpgrade.installApk(this, file.path)
        } else {
            val path = externalCacheDir!!.path
            // The download is written under a .tmp name and renamed only after it succeeds, so the
            // exists check above matches only a finished file.
            val tmpFileName = "$versionCode.apk.tmp"
            AppUpgrade.download(lifecycleScope,
                url,
                path,
                tmpFileName,
                {
                    MXLog.i("cxk", "download start, url: $url")
                    // The start notification is posted under id 3, the id that progress updates,
                    // success and onDestroy also use.
                    notificationManager.notify(3, notificationCompat.build())
                },
                { current, totalLen, ratio, isDone ->
                    MXLog.i(
                        "cxk",
                        "download onProgress, totalLen: $totalLen, current: $current, ratio: $ratio, isDone: $isDone"
                    )
                    // For example, a ratio of 0.456 becomes 45, which shows as a bar at 45 of 100
                    // with the text "45%".
                    val i = (ratio * 100).toInt()
                    notification.setProgress(100, i, false)
                    notification.setContentText("$i%")
                    notificationManager.notify(3, notification.build())
                }, {
                    // A null path does nothing, so the progress notification stays and no install
                    // starts.
                    it?.let {
                        notificationManager.cancel(3)
                        MXLog.i("cxk", "download success, $it")
                        val tmpFile = File(it)
                        // For example, ".../42.apk.tmp" becomes ".../42.apk", the name that the
                        // next upgrade attempt checks before downloading again.
                        val targetName = it.replace(".tmp", "")
                        tmpFile.renameTo(File(targetName))
                        AppUpgrade.storePath(targetName)
                        AppUpgrade.installApk(this, targetName)
                    }
                }, { code, msg ->
                    MXLog.i("cxk", "download error, code: $code, msg: $msg")
                    // lifecycleScope coroutines run on the main thread, so the toast is posted
                    // from there.
                    lifecycleScope.launch {
                        showToast(msg.toString())
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the page cancels the download with it; its progress notification goes too.
        notificationManager.cancel(3)
    }

    /**
     * Called from the vendor dialog's confirm button. One code opens the debug activity and closes
     * this page. Another code shows a toast and turns on device-adding support. Any other input,
     * including null, does nothing.
     */
    fun toDebugPage(input: String?) {
        if (input == "5787") {
            startActivity(Intent(this, BeldeRixDebugActivity::class.java))
            finish()
        } else if (input == "VIP666") {
            showToast("操作成功")
            DeviceManage.setSupportAddDevice(true)
        }
    }
}
