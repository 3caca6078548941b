/*
 * Lists the home's devices and sends a file built from them, named node-model.matter, to a chosen
 * gateway over Bluetooth LE through XbtHelper. Loading runs in two stages: queryGatewayData fills
 * gatewayList for the picker dialog and then calls queryData, which pages the device list into the
 * adapter. Tapping next checks permissions, location and Bluetooth, and startSync then scans for
 * the selected gateway's MAC and connects to it. When the link reports STATE_SUCCESS,
 * createMatterFile fills dataQueue with header, data and end packets and sends the first one. The
 * data callback sends each following packet on a zero status reply, and one main-thread timeoutRun
 * guards first the scan and then the transfer.
 */
package com.belderix.mxapp.page.device.ui

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.PermissionUtil
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.adapter.DeviceSyncMatterAdapter
import com.belderix.mxapp.page.device.databinding.ActivityDeviceSyncMatterListBinding
import com.belderix.mxapp.page.device.ui.dialog.ChooseMatterGatewayDialog
import com.belderix.mxapp.page.device.xbt.XbtByteUtil
import com.belderix.mxapp.page.device.xbt.XbtConfigureParams
import com.belderix.mxapp.page.device.xbt.XbtEncrypt
import com.belderix.mxapp.page.device.xbt.XbtHelper
import com.belderix.mxapp.page.device.xbt.XbtState
import com.belderix.sdk.mesh.MXMesh
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceSyncMatterListActivity : MXBusinessActivity<ActivityDeviceSyncMatterListBinding>() {

    private val vm by viewModels<DeviceViewModel>()
    private val adapter by lazy {
        DeviceSyncMatterAdapter()
    }
    /**
     * Set only by the gateway picker. startSync compares it with each scan result's address, so
     * while it is null no device matches and the 15 s timeout ends the scan.
     */
    private var currentMatterGatewayMAC: String? = null
    private var currentMatterGatewayUUID: String? = null
    /**
     * Stored on a match so connect is given the same device whose address ended the scan.
     */
    private var matterGatewayBluetoothDevice: BluetoothDevice? = null

    /**
     * Outgoing packets in send order: one file header, the data segments, then the end packet.
     * createMatterFile clears and refills it. The data callback takes one packet per zero-status
     * reply and checks isNotEmpty first, so take never waits on an empty queue.
     */
    private val dataQueue by lazy { LinkedBlockingQueue<ByteArray>() }

    /**
     * Filled by queryGatewayData and passed to the picker dialog. The gateway click handler
     * refuses to open the picker while it is empty.
     */
    private val gatewayList by lazy {
        mutableListOf<DeviceBean>()
    }

    private val chooseMatterGatewayDialog by lazy {
        // Built on first use. A null selection leaves the current gateway unchanged; otherwise the
        // MAC and uuid are stored and the name is shown.
        ChooseMatterGatewayDialog({ device ->
            device?.let { bean ->
                currentMatterGatewayMAC = bean.macAddress
                currentMatterGatewayUUID = bean.uuid
                binding.tvMatterGateway.text = bean.name
            }
        }, gatewayList)
    }

    /**
     * Bound to the main looper, so timeoutRun's loading and toast calls run on the UI thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Shared timeout for both phases: startSync posts it for 15 s while scanning, and
     * createMatterFile posts it again for the transfer. Running it stops any scan, drops the link,
     * hides loading and reports failure. createMatterFile also calls it directly when no PDU size
     * is known.
     */
    private val timeoutRun by lazy {
        Runnable {
            XbtHelper.stopScan()
            XbtHelper.disconnect()
            dismissLoading()
            ToastUtil.showToast(this, getString(R.string.mx_connect_failed_title))
        }
    }

    override fun getLayoutBinding(): ActivityDeviceSyncMatterListBinding {
        return ActivityDeviceSyncMatterListBinding.inflate(layoutInflater)
    }

    /**
     * initView attaches the adapter before initData can deliver pages into it. initXbt configures
     * XbtHelper before initEvent registers the data and connect-state callbacks.
     */
    override fun onInit() {
        initView()
        inject()
        initData()
        initXbt()
        initEvent()

        MXMesh.stopScan()
    }

    private fun initXbt() {
        // The same service UUID string is the scan filter in startSync, so the two must stay equal
        // for the gateway to be found.
        val serviceUUID = "00000922-0000-1000-8000-00805F9B34FB"
        val writeUUID = "0000FFE0-0000-1000-8000-00805F9B34FB"
        val notifyUUID = "0000FFE1-0000-1000-8000-00805F9B34FB"
        val params: XbtConfigureParams =
            XbtConfigureParams.Builder().setServiceUUID(serviceUUID)
                .setWriteUUID(writeUUID)
                .setNotifyUUID(notifyUUID).build()
        XbtHelper.init(applicationContext, params, true)
        // The key is read once, when the screen opens, from AppConfigManager.useHomeNetworkKey.
        XbtHelper.setEncryptKey(XbtByteUtil.toByteArray(AppConfigManager.useHomeNetworkKey))
    }

    private fun initView() {
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.adapter = adapter

        // One app color tints both the next button and the empty-view icon.
        val textColor = ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())

        binding.tvNext.setBtnBackgroundColor(textColor)

        binding.emptyView.setIconColor(textColor)

    }

    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }
        binding.toolbar.right {
            MxRouter.build("/page_device/SyncMatterHelpActivity").navigation(this)
        }
        binding.tvMatterGateway.setOnClickListener {
            // The picker stays closed until queryGatewayData has returned at least one gateway.
            if (gatewayList.isNullOrEmpty()) {
                showToast(getString(R.string.mx_matter_unbound_gateway))
                return@setOnClickListener
            }

            chooseMatterGateway()
        }
        binding.tvNext.setOnClickListener {
            // Checks run in a fixed order: permission, then location service, then Bluetooth. Only
            // the first one that fails shows its dialog, and startSync runs only when all of them
            // pass.
            PermissionUtil.checkFindBlePermission(applicationContext) { hasPermission: Boolean, isLocationPermission: Boolean, isLocationOpen: Boolean, isBleOpen: Boolean ->
                when {
                    !hasPermission -> {//无权限请求
                        openPermissionDialog(isLocationPermission)
                    }

                    !isLocationOpen -> {//没开位置
                        openLocationDialog()
                    }

                    !isBleOpen -> {//没开蓝牙
                        bleDialog()
                    }

                    else -> {//有位置有蓝牙权限
                        startSync()
                    }
                }
            }
        }
    }

    private fun initData() {
        // Loading stays up until queryData's first reply arrives or the gateway query fails.
        showLoading()
        queryGatewayData()
    }

    private fun initEvent() {
        // Each reply from the gateway answers the last packet sent. A status of zero moves the
        // transfer on, and any other value aborts it.
        XbtHelper.setDataCallback {
            MXLog.d(
                TAG,
                "收到=>" + ByteUtil.bytesToHexString(it)
            )

            // The status is read from the bytes after the first two, leaving out the last byte.
            // For example, a 5-byte reply yields indexes 2 and 3. A reply shorter than 3 bytes
            // makes copyOfRange throw.
            val state = XbtByteUtil.bytesToInt(it.copyOfRange(2, it.size - 1))
            MXLog.d(TAG, "state=>$state")

            if (state == 0) {
                // The next packet goes out only after the previous one is answered, so exactly one
                // packet is in flight at a time.
                if (dataQueue.isNotEmpty()) {
                    XbtHelper.sendData(dataQueue.take())
                } else {
                    // An empty queue means the end packet was accepted. The timeout is cancelled
                    // and the connect-state listener removed, so a later disconnect does not run
                    // that listener's failure branch. Then a fixed closing command is sent before
                    // the screen finishes.
                    handler.removeCallbacks(timeoutRun)
                    XbtHelper.unregisterConnectState()
                    val byte = XbtByteUtil.toByteArray("0200D0070000")
                    XbtHelper.sendData(byte)

                    // dismissLoading is launched on Dispatchers.Main because this callback is not
                    // posted through the activity's handler.
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissLoading()
                    }

                    finish()
                }
            } else {
                // A non-zero status cancels the timeout, drops the link and reports failure.
                // Queued packets remain until the next createMatterFile clears them.
                handler.removeCallbacks(timeoutRun)
                XbtHelper.disconnect()
                lifecycleScope.launch(Dispatchers.Main) {
                    dismissLoading()
                    showToast(getString(R.string.mx_connect_failed_title))
                }
            }
        }

        // STATE_SUCCESS on the link starts building and sending the file; a disconnect releases
        // the connection and reports the failure.
        XbtHelper.registerConnectState {
            MXLog.d(TAG, "connect state: $it")
            when (it) {
                XbtState.STATE_CONNECTED -> {
                    MXLog.i("STATE_CONNECTED")
                }

                XbtState.STATE_DISCONNECTED -> {
                    MXLog.e("STATE_DISCONNECTED")
                    handler.removeCallbacks(timeoutRun)
                    XbtHelper.disconnect()
                    lifecycleScope.launch(Dispatchers.Main) {
                        dismissLoading()
                        showToast(getString(R.string.mx_connect_failed_title))
                    }
                }

                XbtState.STATE_SUCCESS -> {
                    // STATE_SUCCESS can come again on a later connection. createMatterFile clears
                    // dataQueue first, so each run starts from a fresh packet list.
                    createMatterFile()
                }

                else -> {}
            }
        }
    }

    /**
     * 查询创建的网关
     * 网关作用是创建matter文件的指定的网关
     */
    private fun queryGatewayData() {
        // Asks for up to 50 gateways of the current home in one page; no further pages are
        // requested.
        val params = linkedMapOf<String, Any>()
        params["home_id"] = AppConfigManager.getUseHomeId()
        params["is_gateway"] = 1
        params["page_size"] = 50
        params["page_no"] = 1

        val flow = vm.findDevices(params)
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            // A null parse result leaves the button unchanged and never calls
                            // queryData, so the device list is not loaded.
                            val pageInfo = JsonUtil.fromJsonMXList(response.data, DeviceBean::class.java)
                            pageInfo?.let {
                                gatewayList.addAll(it)
                                // With no gateway, the sync button is disabled and relabelled, but
                                // the device list below is still loaded.
                                if (it.isNullOrEmpty()) {
                                    binding.tvNext.alpha = 0.45f
                                    binding.tvNext.isEnabled = false
                                    binding.tvNext.setText(R.string.mx_matter_no_gateway)
                                } else {
                                    binding.tvNext.alpha = 1f
                                    binding.tvNext.isEnabled = true
                                    binding.tvNext.setText(R.string.mx_sync)
                                }
                                queryData()
                            }
                        }

                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(response.data, DeviceBean::class.java)
                        }

                        // A failed gateway query hides the sync button, shows the empty view and
                        // skips queryData. The message is toasted only when onException(code)
                        // returns false.
                        NetState.Status.ERROR -> {
                            val code = response.state.code
                            val message = response.state.message
                            dismissLoading()
                            binding.tvNext.visibility = View.GONE
                            binding.emptyView.visibility = View.VISIBLE
                            if (!onException(code)) {
                                showToast("$message")
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 默认查询第一页，每页199个，满页时继续查询下一页
     */
    private fun queryData(pageNo: Int = 1) {
        // Devices are requested with type 4 and matter 1, in pages of 199.
        val params = linkedMapOf<String, Any>()
        params["type"] = 4
        params["home_id"] = AppConfigManager.getUseHomeId()
        params["matter"] = 1
        params["page_size"] = 199
        params["page_no"] = pageNo

        val flow = vm.findDevices(params)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            val pageInfo = JsonUtil.fromJsonMXList(response.data, DeviceBean::class.java)
                            dismissLoading()
                            // A page shorter than 199 ends paging, and a full page requests pageNo
                            // + 1 on a new collection. For 450 devices the pages hold 199, 199 and
                            // 52, and paging stops at page 3.
                            if ((pageInfo?.size ?: 0) < 199) {
                                dismissLoading()
                            } else {
                                queryData(pageNo + 1)
                            }

                            // Page 1 replaces the adapter contents and later pages append to them.
                            // An empty page 1 shows the empty view and hides the sync button.
                            if (pageNo == 1) {
                                pageInfo?.let { data ->
                                    adapter.setData(data)
                                    if (data.isNullOrEmpty()) {
                                        binding.emptyView.visibility = View.VISIBLE
                                        binding.tvNext.visibility = View.GONE
                                    } else {
                                        binding.emptyView.visibility = View.GONE
                                    }
                                }
                            } else {
                                pageInfo?.let { data ->
                                    adapter.appendData(data)
                                }
                            }
                        }

                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(response.data, DeviceBean::class.java)
                        }

                        NetState.Status.ERROR -> {
                            val code = response.state.code
                            val message = response.state.message
                            // Pages loaded before the failure stay in the adapter.
                            dismissLoading()
                            if (!onException(code)) {
                                showToast("$message")
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 选择同步的网关
     */
    private fun chooseMatterGateway() {
        chooseMatterGatewayDialog.show(supportFragmentManager, "ChooseMatterGatewayDialog")
    }

    private fun startSync() {
        // A scan that is already running is stopped before the new one starts.
        showLoading()
        if (XbtHelper.isScanning) {
            XbtHelper.stopScan()
        }

        // If the chosen gateway is not seen within 15 s, timeoutRun stops the scan and reports
        // failure.
        handler.postDelayed(timeoutRun, 15000)

        val serviceUUIDList = mutableListOf<UUID>()
        // Filters on the same service UUID that initXbt configures.
        serviceUUIDList.add(UUID.fromString("00000922-0000-1000-8000-00805F9B34FB"))

        XbtHelper.startScan(serviceUUIDList) { state: XbtState, result: ScanResult? ->
            if (state == XbtState.STATE_SUCCESS) {
                if (result != null) {
                    val bluetoothDevice = result.device
                    // Matching uses String equality against the MAC from the picker, so both must
                    // use the same letter case. Removing the timeout here leaves no timer running
                    // while connecting; createMatterFile posts the next one.
                    if (currentMatterGatewayMAC == bluetoothDevice.address) {
                        handler.removeCallbacks(timeoutRun)
                        matterGatewayBluetoothDevice = bluetoothDevice
                        XbtHelper.stopScan()
                        XbtHelper.connect(applicationContext, matterGatewayBluetoothDevice!!)
                    }
                }
            }
        }
    }

    /**
     * 打开权限配置
     */
    private fun openPermissionDialog(isLocationPermission: Boolean) {
        val title: String
        val content: String
        // The flag from PermissionUtil selects location or Bluetooth wording for the dialog.
        if (isLocationPermission) {
            title = getString(R.string.mx_permission_location_denied)
            content = String.format(
                getString(R.string.mx_permission_location_switch_off_des),
                AppConfigManager.getAppName()
            )
        } else {
            title = getString(R.string.mx_permission_ble_denied)
            content = String.format(
                getString(R.string.mx_permission_ble_switch_off_des),
                AppConfigManager.getAppName()
            )
        }

        MXDialog.Builder(this).title(title)
            .content(content)
            .leftButton(getString(R.string.mx_reject)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_agree)) { dialog, _ ->
                dialog.dismiss()
                // From Android 12 (VERSION_CODES.S), BLE scanning and connecting need their own
                // runtime permissions. Earlier versions need location permissions for BLE scans.
                val permissionList =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(
                        Permission.BLUETOOTH_SCAN,
                        Permission.BLUETOOTH_CONNECT
                    ) else arrayOf(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                XXPermissions.with(this).permission(permissionList)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // When everything is granted, the next button's check chain runs
                            // again. A location service or Bluetooth that is still off opens its
                            // dialog, and a full pass starts the sync.
                            if (allGranted) {
                                PermissionUtil.checkFindBlePermission(
                                    applicationContext
                                ) { hasPermission: Boolean, isLocation: Boolean, isLocationOpen: Boolean, isBleOpen: Boolean ->
                                    when {
                                        !hasPermission -> {
                                            openPermissionDialog(isLocation)
                                        }

                                        !isLocationOpen -> {
                                            openLocationDialog()
                                        }

                                        !isBleOpen -> {
                                            bleDialog()
                                        }

                                        else -> {
                                            startSync()
                                        }
                                    }
                                }
                            }
                        }

                        // Denial does nothing further; tapping next repeats the checks.
                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        }
                    })
            }.create().show()
    }

    /**
     * 定位服务未开启
     */
    private fun openLocationDialog() {
        // Shown when permission is held but the location service is off. The right button hands
        // off to PermissionUtil.remindStartLocateService.
        MXDialog.Builder(this).title(getString(R.string.mx_permission_location_switch_off))
            .content(
                String.format(
                    getString(
                        R.string.mx_permission_location_switch_off_des
                    ),
                    AppConfigManager.getAppName()
                )
            )
            .leftButton(getString(R.string.mx_reject)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_go_setting)) { dialog, _ ->
                dialog.dismiss()
                PermissionUtil.remindStartLocateService(this)
            }.create().show()
    }

    /**
     * 蓝牙未开启
     */
    private fun bleDialog() {
        // Shown when Bluetooth is off. Agreeing hands off to
        // PermissionUtil.remindStartBlueService.
        MXDialog.Builder(this).title(getString(R.string.mx_permission_ble_switch_off))
            .content(
                String.format(getString(R.string.mx_permission_ble_switch_off_des), AppConfigManager.getAppName())
            )
            .leftButton(getString(R.string.mx_reject)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_agree)) { dialog, _ ->
                dialog.dismiss()
                PermissionUtil.remindStartBlueService(this)
            }
            .create().show()
    }

    override fun onDestroy() {
        // The timer is cancelled first so timeoutRun cannot fire after destruction. The
        // connect-state listener is removed before disconnecting so the disconnect does not queue
        // a failure toast.
        handler.removeCallbacks(timeoutRun)
        XbtHelper.unregisterConnectState()
        XbtHelper.stopScan()
        XbtHelper.disconnect()
        super.onDestroy()
    }

    private fun createMatterFile() {
        // Clearing first discards packets left over from an earlier aborted transfer.
        dataQueue.clear()
        val matterSyncContent = StringBuilder()
        // Each adapter device is looked up as a mesh node by uuid, and devices without a node add
        // nothing. Each record is the node's unicast address as four hex digits, converted by
        // MeshSDKManage.stringReversedToLittleEndian, followed by a fixed 6-character suffix.
        adapter.datas.forEach {
            val meshNode = MXMesh.getNode(it.uuid)
            if (meshNode == null) {
                return@forEach
            }
            // Example: unicast address 0x12 formats as 0012 before conversion.
            val addressStr = String.format(
                "%04X",
                meshNode?.unicastAddress
            )
            val unicastAddress = MeshSDKManage.stringReversedToLittleEndian(addressStr)
            // The category sets how many records a node gets: one, two, three or four, with the
            // suffix's leading byte counting 00, 01, 02, 03. Other categories add nothing. A node
            // in 100304 adds two 10-character records, 20 characters in all.
            when (it.categoryId) {
                100303, 100310 -> {
                    matterSyncContent.append(unicastAddress).append("000A01")
                }

                100304, 100311 -> {
                    matterSyncContent.append(unicastAddress).append("000A01")
                        .append(unicastAddress).append("010A01")
                }

                100305, 100312 -> {
                    matterSyncContent.append(unicastAddress).append("000A01")
                        .append(unicastAddress).append("010A01")
                        .append(unicastAddress).append("020A01")
                }

                100314, 100316 -> {
                    matterSyncContent.append(unicastAddress).append("000A01")
                        .append(unicastAddress).append("010A01")
                        .append(unicastAddress).append("020A01")
                        .append(unicastAddress).append("030A01")
                }

                100104 -> {
                    matterSyncContent.append(unicastAddress).append("000D01")
                }

                100102 -> {
                    matterSyncContent.append(unicastAddress).append("000101")
                }

                100103 -> {
                    matterSyncContent.append(unicastAddress).append("000C01")
                }

                else -> {
                }
            }
        }
        // The content stays a hex text string. Its characters, not decoded bytes, are what is
        // CRC-checked, measured and sent.
        val matterContent = matterSyncContent.toString()

        //crc
        val str = XbtEncrypt.doCRC16_XMODEM(matterContent.toByteArray()).toString(16).uppercase()
        // The CRC is rendered as hex, parsed back and zero-padded to four digits before
        // conversion. For example, 0x1A becomes 001A.
        val crcStr = String.format("%04X", str.toLong(16))
        val crcContent = XbtHelper.stringReversedToLittleEndian(crcStr)

        //字节长度
        val hexLength = String.format("%08X", matterContent.length)

        // The length is counted in characters, which equals bytes because the content is ASCII
        // hex. It is padded to eight hex digits before conversion, so 20 becomes 00000014.
        val lengthContent = XbtHelper.stringReversedToLittleEndian(hexLength)
        //文件名
        val name = "node-model.matter"

        // 文件头：2000 + 内容长度(小端) + 00000000 + CRC(小端) + 文件名hex + 00
        val hex_text_len_pre3 =
            "2000" + lengthContent + "00000000" + crcContent + XbtByteUtil.bytesToHex(
                name.toByteArray(), lowerCase = false
            ) + "00"

        //封装数据
        val content_hex_byte = XbtByteUtil.toByteArray(hex_text_len_pre3)

        // The header is queued first, so the single sendData call below sends it.
        dataQueue.put(content_hex_byte)

        //正文分包：2100 + 偏移量(小端) + 数据
        val pic_byte = matterContent.toByteArray()
        // The segment size comes from the connected device. Null means no size is known, and the
        // transfer ends through timeoutRun.
        val MAX_SEGMENTATION_SIZE = XbtHelper.getDeviceMaxPDUSize()

        if (MAX_SEGMENTATION_SIZE != null) {
            val HEADER_SIZE = 1 + 1 + 4
            // Each data packet holds 2 prefix bytes, 4 offset bytes and the payload, so the
            // payload is PDU minus 6. With a PDU of 20, 14 payload bytes fit and HEADER_SIZE + 14
            // fills the PDU exactly.
            val max_anonymous_size = MAX_SEGMENTATION_SIZE - 2 - 4
            //picByte长度
            val total_size = pic_byte.size
            var send_size = 0

            // The packet count rounds up: 30 bytes at 14 per packet gives 3 packets of 14, 14 and
            // 2.
            var ak =
                if (total_size % max_anonymous_size == 0) total_size / max_anonymous_size else total_size / max_anonymous_size + 1
            for (i in 0 until ak) {
                // The last packet carries only what remains.
                val package_size = if ((total_size - send_size) >= max_anonymous_size) max_anonymous_size else total_size - send_size
                val header_buffer = ByteBuffer.allocate(HEADER_SIZE + package_size).order(ByteOrder.BIG_ENDIAN)
                header_buffer.put(byteArrayOf(0x21, 0x00))
                // The offset is the content position where this packet starts, 0, 14 and 28 in the
                // example. It is written as eight hex digits and passed through
                // XbtHelper.stringReversedToLittleEndian.
                val pack_number_byte_str = String.format("%08X", send_size)
                val pack_number_byte = XbtHelper.stringReversedToLittleEndian(pack_number_byte_str)
                header_buffer.put(XbtByteUtil.toByteArray(pack_number_byte))
                header_buffer.put(pic_byte, send_size, package_size)
                send_size += package_size
                // array() returns the whole backing buffer, which was sized to header plus
                // payload, so no spare bytes are queued.
                dataQueue.put(header_buffer.array())
            }
            //结束包：2200 + CRC(小端)
            val head_hex = "2200$crcContent"
            // The end packet carries the same converted CRC as the header.
            dataQueue.put(XbtByteUtil.toByteArray(head_hex))

            // The transfer timeout allows 5 s per packet, header and end packets included, so 3
            // data packets allow 25 s. Only the first packet is sent here; the rest follow
            // acknowledgements in the data callback.
            handler.postDelayed(timeoutRun, (ak + 2) * 5000L)
            XbtHelper.sendData(dataQueue.take())
        } else {
            // 无 PDU 大小时按连接失败结束，不再一直 loading
            timeoutRun.run()
        }
    }

    companion object {
        private const val TAG = "DeviceSyncMatterListActivity"
    }
}
