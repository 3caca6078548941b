/*
 * Hosts a WebView with an optional toolbar and progress bar, which subclasses configure by
 * overriding getUserAgent, showProgress and showTopBar. onInit sets the toolbar visibility, makes
 * the toolbar's left action close the screen, then applies the WebView settings and installs the
 * clients. Subclasses call loadUrl, which appends theme query parameters based on dark mode, and
 * setTitle to fill the toolbar.
 */
package com.belderix.mxapp.base.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible

import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.module_base.databinding.ActivityWebviewBinding
import com.belderix.mxapp.base.utils.NightModeManager

open class WebViewActivity : MXBusinessActivity<ActivityWebviewBinding>() {
    companion object {
        /**
         * Names for a URL string and a title string; no code in this class reads them.
         */
        const val LOAD_URL = "load.url" //string 一个url
        const val TOP_BAR_TITLE = "top.bar.title" //string 标题
    }

    override fun getLayoutBinding() = ActivityWebviewBinding.inflate(layoutInflater)

    override fun onInit() {
        // The toolbar stays hidden unless a subclass overrides showTopBar to return true.
        binding.toolbar.isVisible = showTopBar()
        inject()
        initWebView()
    }

    private fun initWebView() {
        // Settings are applied before the clients are installed, and both happen during onInit,
        // before any subclass call to loadUrl.
        setSettings()
        setClient()
    }

    private fun inject() {
        // The toolbar's left action finishes the activity.
        binding.toolbar.left {
            finish()
        }
    }


    private fun setSettings() {
        val settings: WebSettings = binding.webview.settings
        // A null or blank user agent leaves the WebView's default string in place; only a subclass
        // override changes it.
        val ua = getUserAgent()
        if (!ua.isNullOrBlank()) {
            settings.userAgentString = ua
        }
        //支持缩放，默认为true。是下面那个的前提。
        settings.setSupportZoom(true)
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.builtInZoomControls = false
        settings.savePassword = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Fixing text zoom at 100 keeps page text from scaling with the system font size setting.
        settings.textZoom = 100
        //开启数据库
        settings.databaseEnabled = true
        //关闭多窗口
        settings.setSupportMultipleWindows(false)
        //开启图片加载
        settings.blockNetworkImage = false
        //开启file权限
        settings.allowFileAccess = true
        //同源跨域控制
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // Scripts may request new windows, but multiple-window support is off above, so no
        // separate window is opened.
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.loadsImagesAutomatically = true
        //设置是否缩放到屏幕的大小
        settings.loadWithOverviewMode = false
        // With overview mode and the wide viewport both off, pages are laid out at the WebView's
        // own width instead of a wide desktop viewport.
        settings.useWideViewPort = false
        settings.domStorageEnabled = true
        settings.setNeedInitialFocus(true)
        //设置 WebView 的默认编码
        settings.defaultTextEncodingName = "utf-8"
        // Text defaults to 16 and is never drawn smaller than 12, in CSS pixels.
        settings.defaultFontSize = 16
        settings.minimumFontSize = 12
        settings.setGeolocationEnabled(true)
    }

    private fun setClient() {
        // When showProgress returns false, no WebChromeClient is installed and the progress bar is
        // never updated.
        if (showProgress()) {
            binding.webview.webChromeClient = object : WebChromeClient() {

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // At 100 the bar hides; any lower value shows it again and sets its level, so
                    // a later page load brings the bar back.
                    if (newProgress == 100) {
                        binding.webProgress.visibility = View.GONE
                    } else {
                        if (binding.webProgress.visibility == View.GONE)
                            binding.webProgress.visibility = View.VISIBLE
                        binding.webProgress.progress = newProgress
                    }
                }
            }
        }
        binding.webview.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // setSettings already turns image loading on, so this branch runs only if image
                // loading was turned off after setup.
                if (!binding.webview.settings.loadsImagesAutomatically) {
                    binding.webview.settings.loadsImagesAutomatically = true
                }
            }
        }
    }

    protected fun loadUrl(url: String) {
        val isDarkMode = NightModeManager.isDarkMode(this)
        val newUrl = url + "?themecolor=FF33D1FF&theme=${if (isDarkMode) "dark" else "light"}"
        binding.webview.loadUrl(newUrl)
    }

    protected fun setTitle(title: String?) {
        // A null title leaves the toolbar's current title unchanged.
        title?.let {
            binding.toolbar.title(it)
        }
    }

    /**
     * Hooks for subclasses: the defaults give no custom user agent, a progress bar and no toolbar.
     */
    open fun getUserAgent(): String? = null
    open fun showProgress() = true
    open fun showTopBar() = false
}
