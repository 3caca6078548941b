/*
 * Shows a bundled light-effect web page for one device inside a WebView. onInit first configures
 * the WebView, then reads the scene extras from the intent and registers the "request" bridge. It
 * then collects device info and, on success, registers the "page", "device" and "light" bridges
 * before loading the local page with device parameters in the query. Back presses step through
 * WebView history but close the screen instead of returning to the reload page, and onDestroy
 * tears the WebView down before the activity is destroyed.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.device.bridge.DeviceBridgeJsApi
import com.belderix.mxapp.base.device.bridge.PageBridgeJsApi
import com.belderix.mxapp.base.device.bridge.RequestBridgeJsApi
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.NightModeManager
import com.belderix.mxapp.page.scene.bridge.LightBridgeJsApi
import com.belderix.mxapp.page.scene.databinding.ActivityLightEffectWebBinding
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.launch

class LightEffectWebActivity : MXBusinessActivity<ActivityLightEffectWebBinding>() {


    /**
     * Assigned in onInit only after paramsBean passes its null check, so loadWebUrl can always
     * read it, since it runs only from the SUCCESS branch.
     */
    private lateinit var iotId: String
    private val deviceViewModel: DeviceViewModel by viewModels()
    private var paramsBean: ParamsBean? = null
    private var sceneType = ""
    private var subPath: String = ""
    /**
     * Holds the bridge registered under "light"; it stays null until a SUCCESS emission builds it.
     */
    private var lightBridgeJsApi: LightBridgeJsApi? = null

    companion object {
        private const val TAG = "LightEffectWebActivity"
    }

    override fun getLayoutBinding(): ActivityLightEffectWebBinding = ActivityLightEffectWebBinding.inflate(
        layoutInflater
    )

    override fun onInit() {
        initWebView()
        val isDarkMode = NightModeManager.isDarkMode(this)
        MXLog.i(TAG, "isDarkMode: $isDarkMode")
        val userAgent = binding.webview.settings.userAgentString
        // Platform user agent plus app, theme and language tokens, e.g. "<platform UA> belderix
        // app/<package> theme/dark productType/0 lang/<language>". Set here because loading only
        // starts after device info arrives.
        val newUserAgent = "$userAgent belderix app/${AppUtil.getPackageName()} theme/${if (isDarkMode) "dark" else "light"} productType/0 lang/${LanguageUtil.getCurrentLanguage()}"
        binding.webview.settings.userAgentString = newUserAgent
        paramsBean = intent.getParcelableExtra("scene.params.bean")
        // If the "sceneType" extra is missing, onInit stops here: the WebView is configured but no
        // bridge is registered and no page is loaded.
        sceneType = intent.getStringExtra("sceneType") ?: return
        subPath = intent.getStringExtra("sub.path") ?: ""

        if (paramsBean == null) {
            MXLog.e(TAG, "设备为空，关闭页面")
            finish()
            return
        }

        // 注册全局的Bridge对象
        binding.webview.addJavascriptObject(RequestBridgeJsApi(), "request")

        // Uses paramsBean.iotid when it is non-empty, otherwise the first node's iotid; a null or
        // empty nodes list throws here.
        iotId = paramsBean?.iotid.takeIf { !it.isNullOrEmpty() } ?: paramsBean?.nodes!![0].iotid!!
        val deviceInfo = deviceViewModel.getDeviceInfo(iotId)
        lifecycleScope.launch {
            // CREATED holds until destruction, so collection runs for the activity's whole life
            // and is cancelled in onDestroy.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                deviceInfo.collect {
                    when (it.state.status) {
                        NetState.Status.FILTER -> {
                            val deviceBeanJson = it.data
                            val deviceBean = if (deviceBeanJson.isNullOrEmpty()) null else JsonUtil.fromJson(deviceBeanJson, DeviceBean::class.java)

                            val code = it.state.code
                            val message = it.state.message
                        }
                        // Bridges are added before loadUrl so the page's scripts can reach them.
                        // Every SUCCESS emission adds them again and reloads the page, and a null
                        // or empty data payload throws at the non-null assertion.
                        NetState.Status.SUCCESS -> {
                            val deviceBeanJson = it.data
                            val deviceBean = if (deviceBeanJson.isNullOrEmpty()) null else JsonUtil.fromJson(deviceBeanJson, DeviceBean::class.java)
                            deviceBean!!
                            binding.webview.addJavascriptObject(PageBridgeJsApi(this@LightEffectWebActivity, deviceBean.productKey, deviceBean.uuid, null, null), "page")
                            binding.webview.addJavascriptObject(DeviceBridgeJsApi(iotId, deviceBean.uuid, deviceBean.isShare, 1, 1, this@LightEffectWebActivity, null), "device")
                            lightBridgeJsApi = LightBridgeJsApi(this@LightEffectWebActivity, sceneType, deviceBean.categoryId, paramsBean!!, subPath)
                            binding.webview.addJavascriptObject(lightBridgeJsApi, "light")

                            loadWebUrl("/android_asset/dist/index.html", deviceBean.categoryId, deviceBean.productKey, subPath)
                        }
                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val message = it.state.message
                            val obj = it.data
                            // onException gets the error code first; the message is shown as a
                            // toast only when it returns false.
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun loadWebUrl(webUrl: String?, categoryId: Int, pk: String, subPath: String) {
        if (webUrl == null) return
        val query = "?iotId=" + iotId +
            "&category_id=" + categoryId +
            "&productKey=" + pk +
            "&homeId=" + AppConfigManager.getUseHomeId()
        // subPath goes after "#/" so the page's client-side router picks it up; an empty subPath
        // adds no fragment.
        val spec = if (subPath.isNotEmpty()) {
            "$query#/$subPath"
        } else {
            query
        }
        val finalLoadUrl = webUrl.let {
            if (it.startsWith("http://") || it.startsWith("https://")) {
                "$it$spec"
            } else {
                "file://${it}$spec"
            }
        }
        MXLog.i("cxk", "devicePanelUrl: $finalLoadUrl")
        binding.webview.loadUrl(finalLoadUrl)
    }

    private fun initWebView() {
        setSettings()
        setClient()
    }

    private fun setSettings() {
        binding.webview.settings.apply {
            setSupportZoom(true)
            builtInZoomControls = false
            savePassword = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // This call acts on the WebView itself, not on the settings object the apply block
            // targets.
            binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            textZoom = 100
            databaseEnabled = true
            setSupportMultipleWindows(false)
            blockNetworkImage = false
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = false
            useWideViewPort = false
            domStorageEnabled = true
            setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
            defaultTextEncodingName = "utf-8"
            defaultFontSize = 16
            minimumFontSize = 12 //设置 WebView 支持的最小字体大小
            setGeolocationEnabled(true)
        }
    }

    /**
     * The progress bar is hidden at 100 and made visible with the new value for any other
     * progress; no chrome client is set when showProgress returns false.
     */
    private fun setClient() {
        if (showProgress()) {
            binding.webview.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    if (newProgress == 100) {
                        binding.webProgress.visibility = View.GONE
                    } else {
                        if (binding.webProgress.visibility == View.GONE) {
                            binding.webProgress.visibility = View.VISIBLE
                        }
                        binding.webProgress.progress = newProgress
                    }
                }
            }
        }
        binding.webview.webViewClient = object : WebViewClient() {
            // Turns image loading back on after each page finishes if anything switched it off;
            // setSettings starts it as true.
            override fun onPageFinished(view: WebView, url: String?) {
                if (!binding.webview.settings.loadsImagesAutomatically){
                    binding.webview.settings.loadsImagesAutomatically = true
                }
            }
        }
    }

    private fun showProgress(): Boolean = true

    override fun onBackPressed() {
        // The history walk applies only when there is an earlier entry and the current page is not
        // the reload page; otherwise the activity closes. For example, with history [reLoad.html,
        // index.html] at index 1, the entry before index.html is reLoad.html, so the screen closes
        // rather than going back.
        if (binding.webview.canGoBack() && binding.webview.url != "file:///android_asset/request_failed/reLoad.html") {
            val webBackForwardList = binding.webview.copyBackForwardList()
            if (webBackForwardList.currentIndex > 0) {
                if (webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1).url == "file:///android_asset/request_failed/reLoad.html") {
                    // 上一页为刷新页面不进行刷新
                    finish()
                }else{
                    // 直接返回上一页面
                    binding.webview.goBack()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * History and form data are cleared and the WebView is destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        binding.webview.clearHistory()
        binding.webview.clearFormData()
        binding.webview.destroy()
        super.onDestroy()
    }
}
