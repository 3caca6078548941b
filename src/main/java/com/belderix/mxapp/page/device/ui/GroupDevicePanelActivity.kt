/*
 * Opens a group's control panel as a local HTML page in a WebView. onInit reads the group's ids
 * from named intent extras or from a DeviceBean, then registers three JavaScript bridge objects
 * named device, page and request. It then loads the page with those ids in its query string. Page
 * progress drives a progress bar and, at 100, cancels the load timeout. Back presses walk the
 * WebView history but do not return to the reload error page, and onDestroy tears the WebView
 * down.
 */
package com.belderix.mxapp.page.device.ui

import android.view.View
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.device.bridge.GroupBridgeJsApi
import com.belderix.mxapp.base.device.bridge.PageBridgeJsApi
import com.belderix.mxapp.base.device.bridge.RequestBridgeJsApi
import com.belderix.mxapp.page.device.databinding.ActivityDevicePanelBinding
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

class GroupDevicePanelActivity : BaseDevicePanelActivity<ActivityDevicePanelBinding>() {

    /**
     * -1 means no group id was found, and onInit closes the page in that case.
     */
    private var groupId: Int = -1

    companion object {
        private const val TAG = "GroupPanelActivity"
    }

    override fun getLayoutBinding(): ActivityDevicePanelBinding {
        return ActivityDevicePanelBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        super.onInit()

        // Every caller passes the group's row as "device.bean"; the named extras take precedence.
        val bean: DeviceBean? = intent.getParcelableExtra("device.bean")
        groupId = intent.getIntExtra("group_id", bean?.group_id ?: -1)
        if (groupId == -1) {
            MXLog.e(TAG, "group id 不存在，关闭页面")
            finish()
            return
        }
        val productKey = intent.getStringExtra("product_key") ?: bean?.productKey
        val groupAddress = intent.getIntExtra("group_address", bean?.group_address ?: -1)
        val categoryId = intent.getIntExtra("category_id", bean?.categoryId ?: -1)
        // Throws if neither the intent nor the bean gives an iotId; group_address and category_id fall back to -1.
        val iotId = intent.getStringExtra("iotId") ?: bean!!.iotId

        binding.panelWebview.apply {
            setSetting(this)

            webChromeClient = MyWebChromeClient()

            val groupBridgeJsApi = GroupBridgeJsApi(groupAddress, iotId, "")
            addJavascriptObject(groupBridgeJsApi, "device")

            val pageBridgeJsApi =
                PageBridgeJsApi(this@GroupDevicePanelActivity, productKey, null, groupId, 0)
            addJavascriptObject(pageBridgeJsApi, "page")

            val requestBridgeJsApi = RequestBridgeJsApi()
            addJavascriptObject(requestBridgeJsApi, "request")

            // When webUrl is null, nothing loads and no timeout timer starts. The values are
            // inserted without encoding, so a null productKey appears as the text null.
            webUrl?.also {
                startTimeoutTimer()
                val homeUrl =
                    "file://$it?category_id=${categoryId}&productKey=${productKey}&groupId=${groupId}&iotId=${iotId}"
                loadUrl(homeUrl)
            }
        }
    }

    /**
     * If the previous history entry is the reload error page, the activity finishes instead of
     * going back to it. It also finishes when the current page is that error page or there is no
     * history.
     */
    override fun onBackPressed() {
        if (binding.panelWebview.canGoBack() && binding.panelWebview.url != "file:///android_asset/request_failed/reLoad.html") {
            val canGoBackList = binding.panelWebview.copyBackForwardList()
            if (canGoBackList.currentIndex > 0) {
                if (canGoBackList.getItemAtIndex(canGoBackList.currentIndex - 1).url == "file:///android_asset/request_failed/reLoad.html") {
                    finish()
                } else {
                    binding.panelWebview.goBack()
                }
            }
        } else {
            finish()
        }
    }

    /**
     * The WebView is cleared and destroyed before the superclass teardown runs.
     */
    override fun onDestroy() {
        binding.panelWebview.clearHistory()
        binding.panelWebview.clearFormData()
        binding.panelWebview.destroy()
        super.onDestroy()
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // At full progress, the loading view is dismissed and any pending timeoutRun is
            // removed from handler, so the timeout no longer fires. Below 100, the bar is made
            // visible and set to the current value.
            if (newProgress == 100) {
                dismissPanelLoading()
                handler.removeCallbacks(timeoutRun)
                binding.progressWebpayer.visibility = View.GONE
            } else {
                if (binding.progressWebpayer.visibility == View.GONE) {
                    binding.progressWebpayer.visibility = View.VISIBLE
                }
                binding.progressWebpayer.progress = newProgress
            }
        }

        /**
         * Every JavaScript alert is confirmed at once without showing a dialog, and returning true
         * tells the WebView that the alert was handled.
         */
        override fun onJsAlert(
            p0: WebView?,
            p1: String?,
            p2: String?,
            p3: JsResult?
        ): Boolean {
            p3?.confirm()
            return true
        }
    }

}
