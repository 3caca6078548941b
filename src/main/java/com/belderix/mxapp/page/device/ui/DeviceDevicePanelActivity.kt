/*
 * Shows a device's control panel as a web page in a WebView and links it to native code through
 * four named JavaScript bridge objects. onInit reads the DeviceBean from the intent, closes the
 * screen if it is missing, registers the "page", "request", "device" and "light" bridges, then
 * builds the panel address and loads it. Once loading first reaches 100 percent, inject subscribes
 * to mesh, cloud and warning events on LiveDataBus and forwards the matching ones to the shared
 * DeviceBridgeJsApi. Back presses walk the WebView history but leave the screen rather than land
 * on the reload page, and onDestroy tears down the WebView and the device bridge.
 */
package com.belderix.mxapp.page.device.ui

import android.view.View
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.device.bridge.DeviceBridgeJsApi
import com.belderix.mxapp.base.device.bridge.LightBridgeJsApi
import com.belderix.mxapp.base.device.bridge.PageBridgeJsApi
import com.belderix.mxapp.base.device.bridge.RequestBridgeJsApi
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.device.databinding.ActivityDevicePanelBinding
import com.belderix.sdk.mesh.MXMesh
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import org.json.JSONObject

class DeviceDevicePanelActivity : BaseDevicePanelActivity<ActivityDevicePanelBinding>() {

    companion object {
        private const val TAG = "DevicePanelActivity"
    }

    private var iotId = ""
    private var uuid = ""
    private var deviceBean: DeviceBean? = null
    private var deviceBridgeJsApi: DeviceBridgeJsApi? = null
    /**
     * Guards inject so the bus observers are added once per activity, even when the page reports
     * 100 percent progress again.
     */
    private var injected = false

    override fun getLayoutBinding() = ActivityDevicePanelBinding.inflate(layoutInflater)

    override fun onInit() {
        super.onInit()
        // Without the bean there is no iotId or uuid, so the screen finishes and returns before
        // any bridge or address is set up.
        deviceBean = intent.getParcelableExtra("device.bean")
        if (deviceBean == null) {
            MXLog.e(TAG, "设备为空，关闭页面")
            finish()
            return
        }
        iotId = deviceBean!!.iotId
        uuid = deviceBean!!.uuid

        binding.panelWebview.apply {
            setSetting(this)
            webChromeClient = MyWebChromeClient()
        }
        //隐藏在线状态标签
        val isHideOnlineTag = deviceBean!!.isHideOnlineStatus || !(uuid.isEmpty() || !MXMesh.isConnected())
        val productInfo = JsonUtil.fromJson(ProductInfoManager.getProductInfo(deviceBean!!.productKey), ProductInfo::class.java)
        var attrMap: String? = null
        if (productInfo?.attrMap?.isNotEmpty() == true) {
            // A non-empty attrMap is forwarded only if it has at least four characters; a
            // three-character value leaves attrMap null.
            if (productInfo.attrMap?.length ?: 0 >= 4) {
                attrMap = productInfo.attrMap
            }
        }
        val isShareDevice = intent.getBooleanExtra("isShareDevice", false)
        binding.panelWebview.addJavascriptObject(
            PageBridgeJsApi(
                this@DeviceDevicePanelActivity, deviceBean!!.productKey, uuid,
                null, null, isShareDevice
            ), "page"
        )
        binding.panelWebview.addJavascriptObject(RequestBridgeJsApi(), "request")
        // Kept in a field because the observers in inject and onDestroy reach this same bridge;
        // the online and hide flags are passed as 1 or 0.
        deviceBridgeJsApi = DeviceBridgeJsApi(
            iotId, uuid, isShareDevice, if (deviceBean!!.online) 1 else 0, if (isHideOnlineTag) 1 else 0,
            this@DeviceDevicePanelActivity, attrMap
        )
        binding.panelWebview.addJavascriptObject(deviceBridgeJsApi, "device")
        binding.panelWebview.addJavascriptObject(LightBridgeJsApi(deviceBean!!.categoryId), "light")
        loadWebUrl(deviceBean!!)
    }

    private fun inject() {
        if (injected) return
        injected = true
        // A message holding "device.mesh.state" sets the status from that flag for this device
        // whatever its uuid; any other message counts only if its uuid equals this device's, and
        // then marks it online and forwards the whole map as properties.
        LiveDataBus.with<Map<String, Any>>("device.mesh.data")
            .observe(this, {
                if (it.containsKey("device.mesh.state")) {
                    //mesh 状态 是否在线
                    if (it["device.mesh.state"] as Boolean) deviceBridgeJsApi?.updateDeviceStatus(null, 1)
                    else deviceBridgeJsApi?.updateDeviceStatus(null, 0)
                } else {
                    if (it["uuid"] as String == uuid) {
                        deviceBridgeJsApi?.updateDeviceStatus(null, 1)
                        deviceBridgeJsApi?.updateMeshProperties(it)
                    }
                }
            })
        // Messages without an iotId, or for another device, are dropped; "items" takes precedence
        // over "status", so a message with both only updates properties.
        LiveDataBus.with<String>("device.cloud.data")
            .observe(this, {
                //云端状态
                val obj = JSONObject(it)
                if (obj.has("iotId")) {
                    if (obj.getString("iotId") != iotId) return@observe
                } else return@observe
                if (obj.has("items")) {//属性信息
                    deviceBridgeJsApi?.updateDeviceStatus(1, null)
                    deviceBridgeJsApi?.updateRemoteProperties(obj.getJSONObject("items"))
                } else if (obj.has("status")) {   //在线状态
                    // Any status text other than "online", including "offline", maps to 0.
                    val status = if (obj.getString("status") == "online") 1 else 0
                    deviceBridgeJsApi?.updateDeviceStatus(status, null)
                }
            })
        // Warning text reaches the bridge unchanged and without any device filtering.
        LiveDataBus.with<String>("device.warn.info")
            .observe(this, {
                //设备告警信息
                deviceBridgeJsApi?.setDeviceWarnInfo(it)
            })
    }

    private fun loadWebUrl(data: DeviceBean) {
        webUrl?.apply {
            // Started before loading; progress reaching 100 removes timeoutRun from handler.
            startTimeoutTimer()
            // 设备ID
            val query =
                "?iotId=$iotId&category_id=${data.categoryId}&productKey=${data.productKey}&homeId=${AppConfigManager.getUseHomeId()}"
            val panelUrl = if (startsWith("http://") || startsWith("https://")) {
                "${this}${query}"
            } else {
                "file://${this}${query}"
            }
            MXLog.i("cxk", "devicePanelUrl: $panelUrl")
            binding.panelWebview.loadUrl(panelUrl)
        }
    }

    override fun onBackPressed() {
        // The reload error page is never a back target: if it is current, or is the entry just
        // before the current one, the screen finishes instead.
        if (binding.panelWebview.canGoBack() && binding.panelWebview.url != "file:///android_asset/request_failed/reLoad.html") {
            val webBackForwardList = binding.panelWebview.copyBackForwardList()
            if (webBackForwardList.currentIndex > 0) {
                val backItem = webBackForwardList.getItemAtIndex(webBackForwardList.currentIndex - 1)
                if (backItem.url == "file:///android_asset/request_failed/reLoad.html") {
                    finish()
                    return
                }
                binding.panelWebview.goBack()
            }
        } else finish()
    }

    override fun onDestroy() {
        dismissPanelLoading()
        // History and form data are cleared before destroy, and the device bridge is released
        // before the base class runs its own teardown.
        binding.panelWebview.clearHistory()
        binding.panelWebview.clearFormData()
        binding.panelWebview.destroy()
        deviceBridgeJsApi?.onDestroy()
        super.onDestroy()
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                dismissPanelLoading()
                handler.removeCallbacks(timeoutRun)
                // Bus observers are registered once, when loading first reaches 100, so updates are
                // pushed to the bridge only after the page has loaded (a reload adds none).
                inject()
                binding.progressWebpayer.visibility = View.GONE
            } else {
                if (binding.progressWebpayer.visibility == View.GONE) {
                    binding.progressWebpayer.visibility = View.VISIBLE
                }
                binding.progressWebpayer.progress = newProgress
            }
        }

        /**
         * 拦截js中的alert()弹窗
         */
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Confirming at once and returning true suppresses the system dialog, so page scripts
            // never wait on alert().
            result?.confirm()
            return true
        }
    }
}
