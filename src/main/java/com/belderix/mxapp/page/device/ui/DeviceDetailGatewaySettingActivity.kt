/*
 * A gateway settings screen whose data all comes from mesh attribute reads and writes addressed by
 * the device UUID taken from the launching intent. onInit checks that UUID, then wires the click
 * listeners and starts three independent reads: connection state, LAN interconnect password and
 * LAN IP. Each read callback reveals its row only when the reply map contains a "data" entry. The
 * password and the link type can be written back with setMsg, and on success the cached password
 * or the state row is refreshed to match.
 */
package com.belderix.mxapp.page.device.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.CommonPopWindow
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.databinding.ActivityDeviceDetailGatewaySettingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 网关设置
 */
class DeviceDetailGatewaySettingActivity : MXBusinessActivity<ActivityDeviceDetailGatewaySettingBinding>() {

    /**
     * Set once in onInit; every later deviceUUID!! depends on onInit having stopped early when the
     * extra was null or empty.
     */
    private var deviceUUID: String? = null
    private var deviceProductKey: String? = null

    /**
     * 网关局域网IP
     */
    private var gatewayIp: String? = null

    /**
     * 局域网互通密码
     */
    private var hacPassword: String? = null


    companion object {
        /**
         * Hex attribute-type prefixes; each request payload is built by appending more hex text
         * after one of them.
         */
        private const val ATTR_TYPE_MXHAS_PASSWORD = "1A00"
        private const val ATTR_TYPE_GATEWAY_REQUEST_IP = "1B00"
    }

    override fun getLayoutBinding(): ActivityDeviceDetailGatewaySettingBinding {
        return ActivityDeviceDetailGatewaySettingBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        deviceUUID = intent.getStringExtra("uuid")
        // Finishing here, before inject and initData run, means no listener or mesh request is
        // ever created without a UUID.
        if (deviceUUID.isNullOrEmpty()) {
            finish()
            return
        }
        inject()
        initData()
    }

    /**
     * 设置监听
     */
    private fun inject() {

        binding.toolbar.left {
            finish()
        }

        // 切换WIFI
        binding.itemChangeWifi.setOnClickListener {
            // deviceProductKey comes from the product_key extra read in initData; change_wifi
            // tells the pairing page that this is a Wi-Fi change.
            MxRouter.build("/page_pair/PairWIFIActivity")
                .withString("product_key", deviceProductKey!!)
                .withString("uuid", deviceUUID!!)
                .withBoolean("change_wifi", true)
                .navigation(this)
        }

        // 设置或修改网关登陆密码
        binding.itemHasPassword.setOnClickListener {
            // The edit dialog opens only after a password has been read from the gateway, so a
            // gateway that returned none gets no dialog.
            if (hacPassword.isNullOrEmpty()) {
                return@setOnClickListener
            }
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_password))
                .edittextText(hacPassword)
                .edittextBg(generateStoke(2, ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes), 8))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.cancel()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, edittext ->
                    if (edittext.isNullOrEmpty() || edittext.length < 6 || edittext.length > 32) {
                        // Input outside 6 to 32 characters shows a toast and returns without
                        // cancelling, so the dialog stays open for correction.
                        showToast(getString(R.string.mx_gateway_password_invalid))
                        return@rightButton
                    }
                    dialog.cancel()
                    showLoading()
                    // The password bytes are sent as uppercase-free hex text, e.g. "abc123"
                    // becomes "616263313233" and the payload "1A00616263313233".
                    val d = ByteUtil.bytesToHexString(edittext.toByteArray())
                    MeshSDKManage.setMsg(deviceUUID!!, ATTR_TYPE_MXHAS_PASSWORD + d, object : MapCallback() {
                        override fun onResult(resultMap: Map<String, Any>) {

                            // Success is judged only by the presence of "data"; the cached
                            // password and the row text then take the value the user typed.
                            if (resultMap.containsKey("data")) {
                                hacPassword = edittext.toString()
                                binding.itemHasPassword.setDescribeText(hacPassword!!)
                                showToast(getString(R.string.mx_set_gateway_password_success))
                                dismissLoading()
                            } else {
                                showToast(getString(R.string.mx_set_gateway_password_fail))
                                dismissLoading()
                            }
                        }

                        // A transport error shows the same failure toast and also closes the
                        // loading indicator.
                        override fun onError(callbackMsg: CallbackMsg) {
                            super.onError(callbackMsg)
                            showToast(getString(R.string.mx_set_gateway_password_fail))
                            dismissLoading()
                        }
                    })

                }.create().show()
        }

    }

    /**
     * 初始化数据
     */
    private fun initData() {
        deviceProductKey = intent.getStringExtra("product_key")
        // Defaults to 0 when the extra is absent, which leaves the link-type row hidden.
        val productCategory = intent.getIntExtra("product_category", 0)
        getGatewayConnectedState(deviceUUID!!)

        // 读取局域网互通密码
        MeshSDKManage.getMsg(deviceUUID!!, ATTR_TYPE_MXHAS_PASSWORD, object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {

                if (resultMap.containsKey("data")) {
                    binding.itemHasPassword.visibility = View.VISIBLE
                    // The first two reply bytes are skipped and the rest are decoded as text, so
                    // an 8-byte reply yields a 6-character password.
                    val wifiNameBytes = resultMap["data"] as ByteArray
                    val wifiNameLength = wifiNameBytes.size-2
                    val wifiNameDest = ByteArray(wifiNameLength)
                    System.arraycopy(wifiNameBytes, 2, wifiNameDest, 0, wifiNameLength)
                    hacPassword = String(wifiNameDest)
                    binding.itemHasPassword.setDescribeText(hacPassword!!)

                }
            }
        })


        // 请求局域网IP，类型2无结果时再用类型1请求
        requestIp(2)


        // 该品类支持切换连接类型
        if (productCategory == 140102) {
            binding.itemNetworkLinkType.visibility = View.VISIBLE
            binding.itemNetworkLinkType.setOnClickListener {
                switchNetworkLinkType()
            }
        }
    }

    /**
     * 请求局域网IP
     * @param type 查询类型，为2且无结果时改用1重新查询
     */
    private fun requestIp(type: Int) {


        MeshSDKManage.getMsg(
            deviceUUID!!,
            ATTR_TYPE_GATEWAY_REQUEST_IP + "02" + String.format("%02X", type), object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {

                    if (resultMap.containsKey("data")) {

                        binding.itemGatewayIp.visibility = View.VISIBLE
                        val bytes = resultMap["data"] as ByteArray
                        if (bytes.size > 6) {
                            if (bytes[3].toInt() != 0) {
                                val v1 = if (bytes[3].toInt() >= 0) {
                                    bytes[3]
                                } else {
                                    bytes[3] + 256
                                }

                                val v2 = if (bytes[4].toInt() >= 0) {
                                    bytes[4]
                                } else {
                                    bytes[4] + 256
                                }
                                val v3 = if (bytes[5].toInt() >= 0) {
                                    bytes[5]
                                } else {
                                    bytes[5] + 256
                                }
                                val v4 = if (bytes[6].toInt() >= 0) {
                                    bytes[6]
                                } else {
                                    bytes[6] + 256
                                }
                                gatewayIp = "$v1.$v2.$v3.$v4"
                                binding.itemGatewayIp.setDescribeText(gatewayIp!!)
                                return
                            }

                        }

                        // When type 2 gives no usable address it retries once with type 1; type 1
                        // never retries, so there are at most two requests.
                        if (type == 2) {
                            requestIp(1)
                        }
                    } else if (type == 2) {
                        requestIp(1)
                    }
                }

            }, true, true, 5000
        )

    }

    /**
     * 查询网关联网状态
     */
    private fun getGatewayConnectedState(uuid: String) {
        // Reads attribute 001B with value 01, combined into one request string by the SDK helper.
        val combinedValue = MeshSDKManage.combineAttTypeAndAttValue(listOf(Pair("001B", "01")))

        // 读取网关联网状态属性
        MeshSDKManage.getMsg(uuid, combinedValue, object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {

                if (resultMap.containsKey("data")) {
                    val bytes = resultMap["data"] as ByteArray
                    // With 7 or more bytes, byte 6 equal to 1 means Ethernet (code 2), else byte 4
                    // equal to 1 means Wi-Fi (code 1). Shorter replies check only byte 4. If
                    // neither holds, the row stays hidden.
                    if (bytes.size >= 7) {
                        if (bytes[6].toInt() == 1) {
                            showNetworkConnectedState(2)
                        } else if (bytes[4].toInt() == 1) {
                            showNetworkConnectedState(1)
                        }
                    } else {
                        if (bytes.size >= 5 && bytes[4].toInt() == 1) {
                            showNetworkConnectedState(1)
                        }
                    }

                }
            }
        }, false, true, 0L)
    }

    /**
     * 显示网关联网状态
     */
    private fun showNetworkConnectedState(idNumber: Int) {
        // The update runs on the main dispatcher within lifecycleScope, so it is cancelled once
        // the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.itemNetworkConnectedState.visibility = View.VISIBLE
            // Any value other than 1 shows the Ethernet text, which lets both the read path's 2
            // and the write path's 0 mean Ethernet.
            if (idNumber == 1) {
                binding.itemNetworkConnectedState.setDescribeText(getString(R.string.mx_network_state_wifi))

            } else {
                binding.itemNetworkConnectedState.setDescribeText(getString(R.string.mx_network_state_ethe))
            }
        }
    }

    /**
     * 切换网关联网状态
     */
    private fun switchNetworkLinkType() {
        // The first option sends 0 for Ethernet and the second sends 1 for Wi-Fi.
        CommonPopWindow(this).title(getString(R.string.mx_network_link_type))
            .textOne(getString(R.string.mx_network_link_type_ethe)) {
                it.dismiss()
                sendGatewayLinkType(0)
            }
            .textTwo(getString(R.string.mx_network_link_type_wifi)) {
                it.dismiss()
                sendGatewayLinkType(1)
            }
            .textCancel(getString(R.string.mx_cancel)) { it.dismiss() }
            .show(binding.root)
    }

    /**
     * 发送网关联网状态
     */
    private fun sendGatewayLinkType(type: Int) {
        showLoading()
        // The type becomes two hex digits after "1F00", e.g. Wi-Fi sends "1F0001".
        MeshSDKManage.setMsg(deviceUUID!!, "1F00" + String.format("%02X", type), object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {

                // Any result counts as success here, with no check for "data", and the state row
                // is redrawn from the type that was sent.
                lifecycleScope.launch(Dispatchers.Main) {
                    dismissLoading()
                    showToast(getString(R.string.mx_update_success))
                    showNetworkConnectedState(type)
                }
            }

            // An error only closes the loading indicator and shows no message.
            override fun onError(callbackMsg: CallbackMsg) {
                super.onError(callbackMsg)
                dismissLoading()
            }

        })
    }

}
