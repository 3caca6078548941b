/*
 * Runs a pairing session for the first device in PairDataCenter.pairDeviceList and shows its
 * progress as a growing text log. inject starts collecting pairState before onInit starts pairing,
 * and both state names and view-model log lines go through changeText into one shared
 * StringBuilder. A success or failure state sets flag and stops pairing, which unlocks the connect
 * button.
 */
package com.belderix.mxapp.page.pair.ui

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_link.utils.LinkLogger
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ActivityPairingTestBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairWiFiSPManage
import com.belderix.mxapp.page.pair.viewmodel.PairViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TestPairingActivity : MXBusinessActivity<ActivityPairingTestBinding>() {
    companion object {
        private const val TAG = "PairingActivity"
    }

    private val vm by viewModels<PairViewModel>()

    /**
     * Holds every line shown so far; the text view is given its whole content on each append.
     */
    private val sb = StringBuilder()

    /**
     * Becomes true once pairing reaches success or failure, and only then does the connect button
     * open the device log.
     */
    var flag = false

    override fun getLayoutBinding(): ActivityPairingTestBinding {
        return ActivityPairingTestBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // With no device, the activity closes before any listener is set or pairing starts, since
        // later steps read element 0.
        if (PairDataCenter.pairDeviceList.isEmpty()) {
            MXLog.w(TAG, "没有设备可以配网")
            finish()
            return
        }
        LinkLogger.setLogHandler { level, tag, msg ->
            MXLog.println(level, tag, msg)
        }
        binding.toolbar.title(getString(R.string.mx_add_device))
        inject()
        //开启日志
        vm.setLogCallback {
            changeText(it)
        }


        binding.btnConnect.setOnClickListener {
            if (flag) PairDataCenter.pairDeviceList[0].extBluetoothDevice?.let { vm.openLog(it.device) }
            else showToast("请等待配网结束")
        }
        vm.starPair(PairDataCenter.pairDeviceList[0])
    }

    fun changeText(log: String) {
        // Posting to Dispatchers.Main keeps the builder and view updates on one thread, whichever
        // thread calls this.
        lifecycleScope.launch(Dispatchers.Main) {
            sb.append(log).append("\n")
            binding.tvStatusDec.text = sb.toString()
        }
    }

    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                this@TestPairingActivity.vm.pairState.collect {
                    it?.let {
                        changeText(it.name)
                        if (it == PairState.PAIR_STATE_SUCCESS) {
                            flag = true
                            val ssid = PairDataCenter.getCacheSSID()
                            // Wi-Fi is saved only with a non-empty SSID and a non-null password.
                            if (!ssid.isNullOrEmpty()) {
                                val wifiPwd = PairDataCenter.getCachePwd()
                                if (wifiPwd != null) {
                                    PairWiFiSPManage.saveWifi(ssid, wifiPwd);
                                }
                            }
                            MeshSDKManage.setConnectProxy(true)
                            this@TestPairingActivity.vm.stopPair()
                        } else if (it == PairState.PAIR_STATE_FAIL) {
                            flag = true
                            this@TestPairingActivity.vm.stopPair()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops pairing before teardown.
        this.vm.stopPair()
        super.onDestroy()
    }
}
