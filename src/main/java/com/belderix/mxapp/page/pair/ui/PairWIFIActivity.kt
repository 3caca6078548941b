/*
 * Collects Wi-Fi credentials for a device, either before pairing or to change the Wi-Fi of a
 * device that is already paired. onInit reads the intent extras, then asks for location permission
 * and fills the SSID field from the current Wi-Fi connection. In normal mode, Next caches the SSID
 * and password in PairDataCenter and routes to a pairing page. In change-Wi-Fi mode, it sends them
 * over the mesh and waits for a reply before finishing. The network callback registered on Android
 * S and later is kept in a field so onDestroy can unregister it.
 */
package com.belderix.mxapp.page.pair.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.WiFiRecordAdapter
import com.belderix.mxapp.page.pair.databinding.ActivityPairWifiBinding
import com.belderix.mxapp.page.pair.ui.dialog.WiFiRecordPopupWindow
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairWiFiSPManage
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.util.MeshMessageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PairWIFIActivity : MXBusinessActivity<ActivityPairWifiBinding>() {

    companion object {
        private const val TAG = "PairWIFIActivity"
    }

    private var productKey: String? = null
    private var pwdVisibility = false
    private var replacedIotId: String? = null

    /**
     * lazy defers getSystemService until first use, because field initializers run before the
     * activity has a usable context.
     */
    private val wifiManager: WifiManager by lazy {
        applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
    }
    private val connectivityManager: ConnectivityManager by lazy {
        applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Registered at construction, since result launchers must exist before the activity starts. On
     * return from Wi-Fi settings it calls getCurrentWifi(false). On S and later that call does
     * nothing, because the callback registered at init already reports changes. Before S it
     * rereads connectionInfo.
     */
    val launch: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getCurrentWifi(false)
        }

    override fun getLayoutBinding(): ActivityPairWifiBinding {
        return ActivityPairWifiBinding.inflate(layoutInflater)
    }

    /**
     * Extras must be read before initView, which branches on isChangeWifi. The SSID prefill waits
     * until location permission is granted.
     */
    override fun onInit() {
        productKey = intent.getStringExtra("product_key")
        changeWifiDeviceUUID = intent.getStringExtra("uuid")
        isChangeWifi = intent.getBooleanExtra("change_wifi", false)
        replacedIotId = intent.getStringExtra("replaced.iotId")
        initView()
        inject()
        requestPermission {
            getCurrentWifi(true)
        }
    }

    private var wifiRecordPop: WiFiRecordPopupWindow? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Unregisters the callback so the system stops delivering to an anonymous object that holds
     * this activity.
     */
    override fun onDestroy() {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        networkCallback = null
        super.onDestroy()
    }

    /**
     * Clears cached credentials each time this page becomes visible, so a pairing page reached
     * after a skip, or after returning here, never sees older values.
     */
    override fun onResume() {
        //停留在wifi页清除缓存
        PairDataCenter.setCacheWifi(null, null)
        super.onResume()
    }

    /**
     * block runs only when every requested location permission is granted. A partial grant or a
     * denial leaves the fields untouched.
     */
    private fun requestPermission(block: () -> Unit) {
        XXPermissions.with(this)
            .permission(
                Permission.ACCESS_FINE_LOCATION,
                Permission.ACCESS_COARSE_LOCATION
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        block()
                    }
                }
            })
    }

    private fun initView() {
        // Toolbar modes: pairing with an optional skip button, pairing where Wi-Fi is required,
        // and changing Wi-Fi, which has no skip.
        if (!isChangeWifi) {
            binding.toolbar.title(getString(R.string.mx_set_network))
            if (intent.getBooleanExtra("wifi_required", false)) {
                binding.tvSkipTips.visibility = View.GONE
            } else {
                binding.toolbar.rightText(getString(R.string.mx_skip))
            }
        } else {
            binding.toolbar.title(getString(R.string.mx_wifi_change))
            binding.tvSkipTips.visibility = View.GONE
        }
        // One drawable instance is shared as the background of both input rows.
        val drawable = generateStoke(
            1,
            ContextCompat.getColor(
                this@PairWIFIActivity,
                R.color.global_dividers_color
            ), 25
        )
        binding.layoutWifi.background = drawable
        binding.layoutWifiPassword.background = drawable
        binding.tvNext.setBtnBackgroundColor(
            ContextCompat.getColor(
                applicationContext,
                AppConfigManager.getAppColorRes()
            )
        )
    }

    private fun inject() {
        binding.toolbar.left {
            finish()
        }.right {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_skip_set_wifi_des))
                .leftButton(getString(R.string.mx_cancel), { _, _ -> })
                .rightButton(getString(R.string.mx_confirm), { _, _ ->
                    toPage(true)
                })
                .create().show()
        }
        // Opens the system Wi-Fi settings only after permission is granted. The launcher callback
        // above then refreshes the SSID.
        binding.ivWifiExchange.setOnClickListener {
            requestPermission {
                launch.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }
        binding.ivPwdHide.setOnClickListener {
            pwdVisibility = !pwdVisibility
            if (pwdVisibility) {
                binding.ivPwdHide.load(R.drawable.icon_password_show)
                binding.etWifiPwd.transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                binding.ivPwdHide.load(R.drawable.icon_password_hide)
                binding.etWifiPwd.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // switched.
            binding.etWifiPwd.setSelection(binding.etWifiPwd.text.length)
        }
        binding.etWifiSsid.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // post defers the popup until after the focus change has been handled.
                binding.etWifiSsid.post {
                    showWiFiRecord()
                }
            } else {
                wifiRecordPop?.dismiss()
            }
        }
        binding.etWifiSsid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Next stays enabled only while the SSID has non-whitespace text. The password may be
            // empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.etWifiSsid.text.toString().isBlank()) {
                    binding.tvNext.isEnabled = false
                    binding.tvNext.alpha = 0.5f
                } else {
                    binding.tvNext.isEnabled = true
                    binding.tvNext.alpha = 1f
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding.tvNext.setOnClickListener {
            toPage()
        }
    }

    /**获取当前WiFi信息*/
    @Suppress("DEPRECATION")
    private fun getCurrentWifi(init: Boolean) {
        // On S and later, the SSID is read from transportInfo of a Wi-Fi network callback.
        // FLAG_INCLUDE_LOCATION_INFO is needed there, or the SSID comes back redacted. The
        // callback is registered only when init is true, so at most once per activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (init) {
                val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build()
                val callback = object : ConnectivityManager.NetworkCallback(
                    ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
                ) {
                    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities)
                        // Android reports the SSID wrapped in quotes, for example "HomeNet" with
                        // quotes becomes HomeNet. The callback does not run on the main thread,
                        // which is why inputWifiInfo switches to Main.
                        val wifiInfo = networkCapabilities.transportInfo as WifiInfo
                        val ssid = wifiInfo.ssid.replace("\"", "")
                        inputWifiInfo(ssid)
                    }
                }
                connectivityManager.registerNetworkCallback(request, callback)
                networkCallback = callback
            }
        } else {
            val wifiInfo = wifiManager.connectionInfo
            inputWifiInfo(wifiInfo.ssid.replace("\"", ""))
        }
    }

    private fun inputWifiInfo(ssid: String) {
        // Empty SSIDs and the "<unknown ssid>" placeholder, reported when location access is
        // unavailable, are ignored and leave the field as it is.
        if (ssid.isEmpty() || ssid.equals("<unknown ssid>", true)) {
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                binding.etWifiSsid.setText(ssid)
                // If a password was saved for this SSID it is prefilled. Otherwise focus moves to
                // the password field for typing.
                val pwd = PairWiFiSPManage.getWifiPwd(ssid)
                if (pwd.isNotEmpty()) {
                    binding.etWifiPwd.setText(pwd)
                } else {
                    binding.etWifiPwd.requestFocus()
                }
            }
        }
    }

    /**
     * Target device for change-Wi-Fi mode, read from the "uuid" extra. sendMeshWiFi does nothing
     * while it is null.
     */
    var changeWifiDeviceUUID: String? = null
    private var isChangeWifi: Boolean = false

    /**
     * skip is true only from the skip dialog, which routes on without caching credentials. In
     * change-Wi-Fi mode skip is ignored, and the page stays open until the mesh reply.
     */
    fun toPage(skip: Boolean = false) {
        //变更wifi
        if (isChangeWifi) {
            sendMeshWiFi()
        } else {
            if (!skip) {
                val wifiName = binding.etWifiSsid.text.toString()
                val wifiPwd = binding.etWifiPwd.text.toString()
                PairDataCenter.setCacheWifi(wifiName, wifiPwd)
            }
            // A non-empty replaced.iotId extra selects the replacement pairing route instead of
            // normal pairing.
            if (replacedIotId.isNullOrEmpty()) {
                MxRouter.build("/page_pair/PairingActivity").navigation(this)
            } else {
                MxRouter.build("/page_pair/ReplacePairingActivity").navigation(this)
            }
            finish()
        }
    }

    private fun sendMeshWiFi() {
        if (changeWifiDeviceUUID == null) {
            return
        }
        // Without a mesh connection it only shows a toast and no loading indicator.
        if (!MXMesh.isConnected()) {
            ToastUtil.showToast(this, getString(R.string.mx_sync_unconnect_title))
            return
        }
        showLoading()
        val wifiName = binding.etWifiSsid.text.toString()
        val wifiPwd = binding.etWifiPwd.text.toString()
        val devicePwd = wifiPwd
        // Both strings are sent as the hex of their default UTF-8 bytes. For SSID "ab" and
        // password "1", params becomes the prefix, then hex of bytes 0x61 0x62, "00", hex of 0x31,
        // "00".
        val deviceSSIDHex = ByteUtil.bytesToHexString(wifiName.toByteArray())
        val devicePasswordHex = ByteUtil.bytesToHexString(wifiPwd.toByteArray())

        // The tid is captured by the callback so the same message callback can be removed on
        // success or error.
        var tid = MeshMessageUtil.getNextMeshMessageTid()

        // SSID and password are sent as hex, each terminated by a zero byte
        val params = MeshSDKManage.stringReversedToLittleEndian("0011") + deviceSSIDHex + "00" + devicePasswordHex + "00"
        MeshSDKManage.setWiFi(changeWifiDeviceUUID!!, params, tid, object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {
                if (resultMap.containsKey("data")) {
                    // The first two bytes of the reply are dropped, and the rest is parsed as an
                    // int. For example, a 3-byte reply yields a 1-byte value.
                    val data = resultMap["data"] as ByteArray
                    val realMsgData = ByteArray(data.size - 2)
                    System.arraycopy(data, 2, realMsgData, 0, realMsgData.size)
                    val paramsResult = ByteUtil.bytesToInt(realMsgData)

                    // Only a parsed value of 4 removes the callback, stores the credentials and
                    // closes the page. Any other value leaves the loading indicator showing and
                    // the callback registered for later replies.
                    if (4 == paramsResult) {
                        MeshMessageUtil.removeMessageCallback(tid, changeWifiDeviceUUID!!)
                        // Credentials are saved to the record list only after the device has
                        // replied with the expected value.
                        PairWiFiSPManage.saveWifi(wifiName, devicePwd)
                        // Mesh callbacks are not assumed to arrive on the main thread, so UI work
                        // is posted to Main.
                        lifecycleScope.launch(Dispatchers.Main) {
                            hideLoading()
                            finish()
                        }
                    }
                }
            }

            // On error the callback is removed, an unacknowledged message with code "0006" and
            // empty payload is sent to the same device, and loading is hidden. The page stays open
            // so the user can retry.
            override fun onError(callbackMsg: CallbackMsg) {
                MeshMessageUtil.removeMessageCallback(tid, changeWifiDeviceUUID!!)
                super.onError(callbackMsg)
                MeshSDKManage.setUnAckMsg(changeWifiDeviceUUID!!, listOf(Pair("0006", "")))
                lifecycleScope.launch(Dispatchers.Main) {
                    hideLoading()
                }
            }
        })
    }

    /**
     * The popup is built only once and then reused, so records saved later are not shown until the
     * activity is recreated. With no saved records it returns without showing anything. Otherwise
     * it lists at most the first 5 SSIDs, for example 7 records show indexes 0 to 4.
     */
    private fun showWiFiRecord() {
        if (wifiRecordPop == null) {
            val wifiRecords = PairWiFiSPManage.getWifiSSIDArray() ?: return
            val data = if (wifiRecords.size > 5) {
                wifiRecords.copyOfRange(0, 5)
            } else {
                wifiRecords
            }
            wifiRecordPop = WiFiRecordPopupWindow(this).apply {
                setAnchorView(binding.etWifiSsid)
                setAdapter(
                    WiFiRecordAdapter(
                        this@PairWIFIActivity,
                        data
                    ).setItemClick { ssid ->
                        wifiRecordPop?.dismiss()
                        // Choosing a record fills its SSID, keeps focus on the SSID field with the
                        // cursor at the end, and loads that SSID's saved password.
                        binding.etWifiSsid.setText(ssid)
                        binding.etWifiSsid.requestFocus()
                        binding.etWifiSsid.setSelection(ssid.length)
                        binding.etWifiPwd.setText(PairWiFiSPManage.getWifiPwd(ssid))
                    }
                )
            }
        }
        wifiRecordPop?.show()
    }
}
