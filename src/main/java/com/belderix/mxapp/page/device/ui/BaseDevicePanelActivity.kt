/*
 * Base activity for device panel screens that host a DWebView. onInit shows a Lottie loading
 * dialog and reads the page address from the "web_view_path" intent extra. Subclasses call
 * setSetting to configure the web view and startTimeoutTimer to limit how long the dialog stays
 * up. The timeout posts timeoutRun on a main-looper handler, which dismisses the dialog after 20
 * seconds. When DeviceDataCenter.isDebugH5 is set, the dialog is dismissed at once instead.
 * Subclasses can also call dismissPanelLoading directly, and can reach timeoutRun through the
 * shared handler.
 */
package com.belderix.mxapp.page.device.ui

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.viewbinding.ViewBinding

import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.dialog.LottieLoadingDialog
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.NightModeManager
import android.webkit.WebSettings

import wendu.lib_dsbridge.DWebView

abstract class BaseDevicePanelActivity<Binding : ViewBinding> : MXBusinessActivity<Binding>() {

    /**
     * web 页面加载网址
     */
    protected var webUrl: String? = null

    /**
     * 加载动画 dialog
     */
    private val lottieLoading by lazy {
        LottieLoadingDialog(this)
    }

    /**
     * A single lazily created instance, so the same Runnable given to postDelayed can later be
     * removed from handler with removeCallbacks.
     */
    protected val timeoutRun by lazy {
        Runnable {
            dismissPanelLoading()
        }
    }

    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread, where the dialog is
     * shown.
     */
    protected val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 显示加载动画
     */
    private fun showPanelLoading() {
        lottieLoading.show()
    }

    /**
     * 隐藏加载动画
     */
    protected fun dismissPanelLoading() {
        lottieLoading.dismiss()
    }

    override fun onInit() {
        showPanelLoading()
        // webUrl stays null when the extra is missing, so code that loads it must handle null.
        webUrl = intent.getStringExtra("web_view_path")
    }

    /**
     * 给webView 设置属性
     */
    protected fun setSetting(webView: DWebView) {
        val settings = webView.settings
        // 拼接ua
        val isDark = NightModeManager.isDarkMode(this)
        MXLog.i("cxk", "isDarkMode: $isDark")
        // Appends to the default agent a suffix such as " belderix app/<package> theme/dark
        // productType/0 lang/<language>", which passes the theme and language to the loaded page.
        val userAgent = settings.userAgentString +
                " belderix app/${AppUtil.getPackageName()}" +
                " theme/" + (if (isDark) "dark" else "light") +
                " productType/0" +
                " lang/${LanguageUtil.getCurrentLanguage()}"
        settings.userAgentString = userAgent;
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        //不记住密码
        settings.savePassword = false
        //不允许加载混合的http,https内容
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.textZoom = 100;
        //开启数据库存储
        settings.databaseEnabled = true;
        //有网络时不使用缓存，否则优先使用缓存
        if (AppUtil.isNetworkAvailable()) {
            settings.cacheMode = WebSettings.LOAD_NO_CACHE;
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        }
        //设置是否允许多窗口（WEBVIEW支持多窗口，在同一个APP内请求系统分配多个窗体给WEBVIEW显示，需要WebChromeClient辅助）
        settings.setSupportMultipleWindows(false)
        //允许加载网络图片
        settings.blockNetworkImage = false;

        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.javaScriptCanOpenWindowsAutomatically = true

        //设置允许加载图片
        settings.loadsImagesAutomatically = true
        //设置html全屏宽度适应手机屏幕(尽量不打乱正常布局)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = false

        //保存数据
        settings.domStorageEnabled = true
        settings.setNeedInitialFocus(true)

        //设置编码
        settings.defaultTextEncodingName = "utf-8"

        settings.defaultFontSize = 16
        settings.minimumFontSize = 12

        settings.setGeolocationEnabled(true)
    }

    /**
     * 启动web页面定时器，超时关闭动画
     */
    protected fun startTimeoutTimer() {
        if (DeviceDataCenter.isDebugH5) {
            dismissPanelLoading()
        } else {
            // 20 * 1000L gives 20,000 ms, the delay before timeoutRun dismisses the loading
            // dialog.
            handler.postDelayed(timeoutRun, 20 * 1000L)
        }
    }
}
