/*
 * Provides an open base activity that hosts a WebView for subclasses. onInit shows or hides the
 * toolbar, wires its left button to finish, then applies the WebView settings and clients.
 * Subclasses change behaviour through showTopBar, showProgress and getUserAgent, and open pages
 * through loadUrl and setTitle. loadUrl appends theme query parameters chosen from the current
 * night mode.
 */
package com.belderix.mxapp.base

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.module_base.databinding.ActivityWebviewBinding
import com.belderix.mxapp.base.utils.NightModeUtil

open class WebViewActivity : MXBusinessActivity<ActivityWebviewBinding>() {

    companion object {

        const val LOAD_URL = "load.url"

        const val TOP_BAR_TITLE = "top.bar.title"

    }

    open fun showTopBar(): Boolean {
        return false
    }

    open fun showProgress(): Boolean {
        return true
    }

    override fun getLayoutBinding(): ActivityWebviewBinding {
        return ActivityWebviewBinding.inflate(layoutInflater)
    }


    override fun onInit() {
        // The toolbar stays hidden unless a subclass overrides showTopBar.
        binding.toolbar.setVisibility(if (showTopBar()) View.VISIBLE else View.GONE)
        inject()
        initWebView()
    }

    private fun initWebView() {
        setSettings()
        setClient()
    }


    private fun inject() {
        binding.toolbar.left {
            finish()
        }
    }

    //重写 UA
    open fun getUserAgent(): String? {
        return null
    }

    private fun setSettings() {
        with(binding.webview.settings) {
            // The call is qualified so it goes to the activity's method inside the settings
            // receiver. A null or blank result keeps the default user agent.
            this@WebViewActivity.getUserAgent()?.let {
                if (!it.isNullOrBlank()) {
                    userAgentString = it
                }
            }
            //设置 WebView 是否支持多点触摸放大
            setSupportZoom(true)
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            builtInZoomControls = false
            setSavePassword(false)
            //设置了在 https 中加载 http 资源（兼容模式）
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // This call acts on the WebView itself, not on its settings, despite sitting in the
            // with block.
            binding.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            //设置 WebView 文字显示大小
            textZoom = 100
            //设置是否允许使用 DB 存储
            setDatabaseEnabled(true)
            //设置是否开启多窗口支持
            setSupportMultipleWindows(false)
            //设置是否阻止渲染网络图片
            setBlockNetworkImage(false)
            //设置是否允许加载本地文件
            setAllowFileAccess(true)
            //设置是否运行从一个 URL 加载的 JS 获取不同 URL 的内容
            setAllowFileAccessFromFileURLs(false)
            //设置是否允许通过 URL 从一个加载的 JS 访问其他域名下的内容
            setAllowUniversalAccessFromFileURLs(false)
            //设置是否允许 JS 弹窗
            javaScriptCanOpenWindowsAutomatically = true
            //设置是否加载图片
            loadsImagesAutomatically = true
            //设置是否以概览模式加载页面
            setLoadWithOverviewMode(false)
            //设置 WebView 是否支持使用Viewport
            setUseWideViewPort(false)
            //设置是否开启 DOM 存储
            setDomStorageEnabled(true)
            setNeedInitialFocus(true)
            //设置编码格式
            setDefaultTextEncodingName("utf-8")
            // Pages get a default size of 16 and are never shown below 12.
            setDefaultFontSize(16)
            setMinimumFontSize(12)
            setGeolocationEnabled(true)
        }
    }

    private fun setClient() {
        // No chrome client is set when showProgress returns false, so the progress bar is never
        // updated.
        if (showProgress()) {
            binding.webview.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // At 100 the bar hides. Any lower value shows it again, so a later navigation
                    // brings it back.
                    if (newProgress == 100) {
                        binding.webProgress.visibility = View.GONE //加载完成
                    } else {
                        if (binding.webProgress.visibility == View.GONE)
                            binding.webProgress.visibility = View.VISIBLE //开始加载
                        binding.webProgress.progress = newProgress //设置进度值
                    }
                }
            }
        }
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Image loading is already enabled in setSettings, so this only acts if a subclass
                // turned it off.
                if (!binding.webview.settings.loadsImagesAutomatically) {
                    binding.webview.settings.loadsImagesAutomatically = true //设置为自动加载图片
                }
            }
        }
    }

    protected fun loadUrl(url: String) {
        val isDarkMode = NightModeUtil.isNightMode(this)
        // A url U becomes U?themecolor=FF33D1FF&theme=dark in night mode, and theme=light
        // otherwise.
        binding.webview.loadUrl("$url?themecolor=FF33D1FF&theme=${if (isDarkMode) "dark" else "light"}")
    }

    protected fun setTitle(title: String?) {
        // A null title leaves the toolbar title as it was.
        title?.let { binding.toolbar.title(title) }
    }
}
