/*
 * Provisions a list of devices one after another and shows each device's state in a list. onInit
 * reads the device list from PairDataCenter and starts the first device through the view model. A
 * collector on vm.pairState updates the current row, and on success or failure calls
 * nextDevicePair, which advances currentPairPosition or, after the last device, sets up the mesh
 * proxy and shows the follow-up actions. currentPairPosition, bindSuccessCount and pairStateMap
 * are shared by the collector and the click handlers. Back navigation asks for confirmation until
 * the follow-up action layout is visible.
 */
package com.belderix.mxapp.page.pair.ui

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_link.utils.LinkLogger
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.PairingAdapter
import com.belderix.mxapp.page.pair.databinding.ActivityPairingBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairWiFiSPManage
import com.belderix.mxapp.page.pair.viewmodel.AppPairBusiness
import com.belderix.mxapp.page.pair.viewmodel.PairViewModel
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.bean.MeshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class PairingActivity : MXBusinessActivity<ActivityPairingBinding>() {

    //配网ViewModel
    private val vm: PairViewModel by viewModels()

    //适配器
    private val adapter: PairingAdapter by lazy { PairingAdapter() }

    //各位置设备的配网状态（不含PAIR_STATE_FAIL）
    private val pairStateMap: MutableMap<Int, PairState> by lazy { mutableMapOf() }

    //当前配网设备
    private var currentPairPosition = 0

    //已配网的设备数量
    private var bindSuccessCount = 0

    override fun getLayoutBinding(): ActivityPairingBinding {
        return ActivityPairingBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // With an empty list, adapter.data[currentPairPosition] below would have no element, so
        // the screen closes before anything starts.
        if (PairDataCenter.getPairDeviceList().isEmpty()) {
            MXLog.w(TAG, "没有设备可以配网")
            finish()
            return
        }
        // Drops any current mesh connection before provisioning; nextDevicePair later reconnects
        // or scans for a proxy.
        MXMesh.disConnect()
        LinkLogger.setLogHandler { priority, tag, message ->
            MXLog.println(priority, tag, message)
        }
        binding.toolbar.title(getString(R.string.mx_add_device))
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.adapter = adapter
        val barColor = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.tvContinueAdd.setBtnStokeColor(barColor)
        binding.tvContinueAdd.setTextColor(barColor)
        binding.tvNext.setBtnBackgroundColor(barColor)
        // Registers the state collector and click listeners before the first starPair call below.
        inject()
        adapter.setData(PairDataCenter.getPairDeviceList())
        // The format takes the total count and the success count; 3 devices start as (3, 0), and
        // the collector rewrites it as (3, 1) after the first success.
        binding.tvStatusDec.text =
            String.format(getString(R.string.mx_provisioning_des), adapter.itemCount, 0)
        //开始第一个配网
        vm.starPair(adapter.data[currentPairPosition])
    }

    private fun inject() {
        //监听返回点击事件
        binding.toolbar.left { onBackPressed() }
        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED, so rows keep updating while
            // the screen is stopped; it is cancelled on destroy.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                //配网的状态
                vm.pairState.collect(PairStateCollector(this@PairingActivity))
            }
        }
        adapter.setItemClick { position ->
            //点击某设备之后 查看配网节点失败信息
            if (pairStateMap.containsKey(position)) {
                val bean: PairDeviceBean = adapter.data[position]
                MxRouter.build("/page_pair/PairFailedActivity")
                    .withString("icon", bean.image)
                    .withString("name", bean.name)
                    .withSerializable("state", pairStateMap[position]!!)
                    .navigation(this@PairingActivity)
            }
        }
        //点击继续添加
        binding.tvContinueAdd.setOnClickListener {
            // Proxy connection is switched off before leaving to add more devices.
            MeshSDKManage.setConnectProxy(false)
            onBackPressed()
        }
        //点击完成
        binding.tvNext.setOnClickListener {
            if (bindSuccessCount > 0) {
                // Falls back to AppPairBusiness when no business is set; the success route comes
                // from it.
                if (PairManager.pairBusiness == null) PairManager.pairBusiness =
                    AppPairBusiness()
                MxRouter.build(PairManager.pairBusiness!!.getPairSuccessfulRoute())
                    .navigation(this@PairingActivity)
            }
            // The screen closes whether or not the success page was opened.
            finish()
        }
    }

    /**
     * 配网下一个设备，全部完成后连接代理
     */
    private fun nextDevicePair() {
        // Ignores states that arrive after the activity has begun finishing.
        if (isFinishing) return
        // With 3 items at position 1, 3 > 2 starts index 2. At position 2, 3 > 3 is false, so the
        // completion branch runs.
        if (adapter.itemCount > currentPairPosition + 1) {
            vm.starPair(adapter.data[++currentPairPosition])
        } else {
            MeshSDKManage.setConnectProxy(true)
            if (MXMesh.isConnected()) {
                // Proxy support is checked with the last device's external Bluetooth UUID. A
                // missing UUID is handled like an unsupported proxy.
                val bean: PairDeviceBean? = adapter.data.lastOrNull()
                val extBluetoothDeviceUUID: String? = bean?.extBluetoothDevice?.uuid
                if (extBluetoothDeviceUUID != null) {
                    MXMesh.getSupportProxyState(extBluetoothDeviceUUID) { state, _ ->
                        if (state == MeshState.SUCCESS) {
                            // This coroutine is not tied to lifecycleScope, so the group
                            // subscription continues after the activity is destroyed.
                            CoroutineScope(Dispatchers.IO).launch {
                                MeshSDKManage.subscribeGroups {
                                    sendConnectState(true)
                                }
                            }
                        } else {
                            // On failure it reports false, disconnects and scans for another
                            // proxy.
                            sendConnectState(false)
                            //断开当前连接，重新扫描代理
                            MXMesh.disConnect()
                            MXMesh.startScanProxy()
                        }
                    }
                } else {
                    sendConnectState(false)
                    MXMesh.disConnect()
                    MXMesh.startScanProxy()
                }
            } else {
                // When not connected, it only starts scanning and posts no connect state.
                MXMesh.startScanProxy()
            }
            // Once visible, onBackPressed exits without the confirmation dialog.
            binding.layoutAddedAction.visibility = View.VISIBLE
        }
    }

    private fun sendConnectState(connectState: Boolean) {
        // Posts a one-entry map whose key holds the connect flag on the shared bus.
        LiveDataBus.with("device.mesh.data")
            .postValue(mapOf(Pair("device.mesh.state", connectState)))
    }

    /**
     * 是否确认放弃配网
     */
    private fun backDialog() {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_provision_back_des))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.dismiss()
                // The home refresh is posted before disconnecting and finishing.
                backNotifyData()
                MXMesh.disConnect()
                finish()
            }.create().show()
    }

    /**
     * 回退是否更新刷新列表
     */
    private fun backNotifyData() {
        // The home list is refreshed only when at least one device was bound.
        if (bindSuccessCount > 0) {
            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        }
    }

    override fun onBackPressed() {
        // Visible only after nextDevicePair has passed the last device.
        if (binding.layoutAddedAction.visibility == View.VISIBLE) {
            backNotifyData()
            finish()
        } else {
            backDialog()
        }
    }

    override fun onDestroy() {
        // Clears local state, then provisioning data, then stops the view model's pairing before
        // the base teardown.
        pairStateMap.clear()
        MXMesh.destroyProvisioningData()
        vm.stopPair()
        super.onDestroy()
    }

    /**
     * 配网状态流的接收器
     * @param activity
     */
    private class PairStateCollector(private val activity: PairingActivity) :
        FlowCollector<PairState?> {
        /**
         * Null emissions are skipped. Every other state is written to the row at
         * currentPairPosition, which is the device currently being provisioned.
         */
        override suspend fun emit(value: PairState?) {
            value?.let { state ->
                activity.adapter.data[activity.currentPairPosition].pairState = state
                activity.adapter.notifyItemChanged(activity.currentPairPosition)
                // FAIL is kept out of the map, so the map keeps the last stage reached for the
                // failure page.
                if (PairState.PAIR_STATE_FAIL != state) {
                    activity.pairStateMap[activity.currentPairPosition] = state
                }
                if (PairState.PAIR_STATE_START == state) {
                    activity.binding.rvDevice.scrollToPosition(activity.currentPairPosition)
                } else if (PairState.PAIR_STATE_SUCCESS == state) {
                    //绑定设备成功
                    activity.bindSuccessCount++
                    activity.binding.tvStatusDec.text = String.format(
                        activity.getString(R.string.mx_provisioning_des),
                        activity.adapter.itemCount,
                        activity.bindSuccessCount
                    )
                    // Starts the next device or finishes the round before the Wi-Fi cache is saved
                    // below.
                    activity.nextDevicePair()
                    //配网成功 保存这次设置的Wi-Fi
                    val cacheSSID = PairDataCenter.getCacheSSID()
                    // Wi-Fi is saved only with a non-empty SSID and a non-null password, which may
                    // be empty.
                    if (!cacheSSID.isNullOrEmpty()) {
                        val cachePwd = PairDataCenter.getCachePwd()
                        cachePwd?.let { PairWiFiSPManage.saveWifi(cacheSSID, it) }
                    }

                } else if (PairState.PAIR_STATE_FAIL == state) {
                    // Disconnects after a failure before moving on to the next device.
                    MXMesh.disConnect()
                    activity.nextDevicePair()
                }
            }
        }
    }

    companion object {
        private const val TAG = "PairingActivity"
    }


}
