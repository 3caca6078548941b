/*
 * Drives a firmware update of one mesh device over Bluetooth LE. start sends a mesh message to the
 * device named by the UUID, drops the mesh connection, then scans until a scan listener sees the
 * address derived from that UUID. The device is connected through the GATT DFU adapter, and its
 * connect callback leads to downloading and checksum-checking the image, loading and validating
 * it, filling dfuConfig from SettingsHelper and starting the procedure. currentState is shared by
 * every step: the scan listeners, the DFU callbacks and notifyState read or set it, and
 * notifyState turns states into step numbers for the UI callback. Callers run init, set the bean,
 * UUID and step callback, call start, and call release when done.
 */
package com.belderix.mxapp.page.ota.utils

import android.bluetooth.BluetoothDevice
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib_http.download.DownloadManager
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.callback.scan.ScanProvisioningListener
import com.belderix.sdk.mesh.callback.scan.ScanProxyListener
import com.realsil.sdk.core.bluetooth.GlobalGatt
import com.realsil.sdk.core.bluetooth.profile.BluetoothInputDeviceManager
import com.realsil.sdk.core.utility.DataConverter
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.image.BinFactory
import com.realsil.sdk.dfu.image.ImageValidateManager
import com.realsil.sdk.dfu.image.LoadParams
import com.realsil.sdk.dfu.model.BinInfo
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.support.DfuHelperImpl
import com.realsil.sdk.dfu.support.settings.SettingsHelper
import com.realsil.sdk.dfu.utils.BaseDfuAdapter
import com.realsil.sdk.dfu.utils.ConnectParams
import com.realsil.sdk.dfu.utils.DfuUtils
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * The FragmentActivity is the Android context, the UI-thread runner for notifyState and the owner
 * of the lifecycleScope used for the download.
 */
class OtaMeshManager(private val context: FragmentActivity) {

    companion object {
        private const val TAG = "MeshOtaManager"

        /**
         * Internal states kept in currentState. notifyState maps them to step numbers: 0 to 5 for
         * progress, and 10000, 10001 and 10002 for connection error, upgrade error and cancel.
         * STATE_INIT and STATE_CONNECTING are set directly and have no notifyState branch.
         */
        const val STATE_INIT = 0x0
        const val STATE_SCAN = 0x11
        const val STATE_CONNECTING = 0x12
        const val STATE_CONNECTED = 0x13
        const val STATE_DOWNLOADED = 0x14
        const val STATE_SEND_SUCCESS = 0x15
        const val STATE_OTA_SUCCESS = 0x17
        const val STATE_CONNECTION_ERROR = 0x16
        const val STATE_CANCEL = 0x18
        const val STATE_UPGRADE_ERROR = 0x19

        /**
         * Set only by startOtaProcess and emits no step. From then on, adapter states 2049 and
         * 2050 are no longer reported as connection errors, and onError clears otaDeviceInfo.
         */
        const val STATE_OTA_START = 0x400

    }

    /**
     * Gates the scan listeners, which act only in STATE_SCAN, and the adapter callbacks. It is
     * written by notifyState and connectRemoteDevice, and reset to STATE_INIT by the cancel
     * branch.
     */
    internal var currentState = STATE_INIT
    /**
     * Set when a scan result matches mac. startOtaProcess reports an upgrade error instead of
     * starting while it is still null.
     */
    internal var targetDevice: BluetoothDevice? = null
    private var deviceOtaBean: DeviceOtaV3Bean? = null
    /**
     * Colon-separated address built by setUUID. Scan results are compared with it by exact string
     * equality, so its letter case must match the scanned address.
     */
    internal var mac = ""
    private var uuid: String? = null

    /**
     * Reported by isAllowCancelOta. It is false only from the send-success state until OTA
     * success, a cancel or release.
     */
    private var isCanCancel = true

    private var otaDeviceInfo: OtaDeviceInfo? = null
    private var binInfo: BinInfo? = null

    /**
     * One instance is reused for every run. This is why startOtaProcess both adds and removes
     * actions, so choices left by an earlier run are cleared.
     */
    private val dfuConfig = DfuConfig()

    /**
     * Fetched from GattDfuAdapter.getInstance on first read and kept after that. The setter is
     * private.
     */
    private var dfuHelper: GattDfuAdapter? = null
        private set(value) {
            field = value
        }
        get() {
            if (field == null) {
                field = GattDfuAdapter.getInstance(context)
            }
            return field
        }

    private var otaDownloader: DownloadManager? = null

    /**
     * Receives step numbers from notifyState, always on the UI thread.
     */
    private var otaStepCallback: ((Int) -> Unit)? = null

    /**
     * Must run before start. It registers dfuHelperCallback with the adapter and subscribes both
     * scan listeners, which creates the lazy listeners. SettingsHelper is initialized here, and
     * connectRemoteDevice and startOtaProcess later assert that its getInstance result is
     * non-null.
     */
    fun init() {
        dfuHelper!!.initialize(dfuHelperCallback)
        MXMesh.subscribeScanDataListener(scanProxyListener)
        MXMesh.subscribeScanDataListener(scanProvisioningListener)
        SettingsHelper.initialize(context)
    }

    /**
     * Does nothing when setUUID has not been called, because sendOTAMeshMessage acts only on a
     * non-null uuid.
     */
    fun start() {
        sendOTAMeshMessage()
    }

    fun setDeviceOtaBean(bean: DeviceOtaV3Bean) {
        this.deviceOtaBean = bean
    }

    fun setUUID(uuid: String) {
        printLog("uuid-->$uuid")
        this.uuid = uuid
        // Drops the dashes, takes hex characters 14 through 25, splits them into byte pairs and
        // reverses the pairs. For 01234567-89ab-cdef-0123-456789abcdef this gives ef0123456789 and
        // then 89:67:45:23:01:ef. A value with fewer than 26 characters after the dashes are
        // removed makes substring throw.
        mac = uuid.replace("-", "").substring(14, 26).replace(
            "(.{2})".toRegex(),
            "$1,"
        ).split(",").filter { it.isNotEmpty() }.reversed().joinToString(":")
        MXLog.d(TAG, "start ota mac: $mac")
    }

    fun setOtaStepCallback(callback: (Int) -> Unit) {
        otaStepCallback = callback
    }

    /**
     * Stops the timer and any download, then reports STATE_CANCEL. It does not abort the DFU
     * adapter; only release does that.
     */
    fun cancelOta() {
        isCanCancel = true
        connectTimeout.cancel()
        cancelDownload()
        notifyState(STATE_CANCEL)
    }

    fun isAllowCancelOta(): Boolean {
        return isCanCancel
    }

    /**
     * Counterpart of init. It stops the timer, unsubscribes both listeners, then aborts and closes
     * the DFU adapter.
     */
    fun release() {
        isCanCancel = true
        connectTimeout.cancel()
        MXMesh.unSubscribeScanDataListener(scanProvisioningListener)
        MXMesh.unSubscribeScanDataListener(scanProxyListener)
        dfuHelper!!.abort()
        dfuHelper!!.close()
    }

    /**
     * currentState changes at once on the calling thread, while the step callback runs on the UI
     * thread. runOnUiThread runs the block immediately when the caller is already on that thread.
     */
    private fun notifyState(state: Int) {
        currentState = state
        context.runOnUiThread {
            when (state) {
                STATE_SCAN -> {
                    otaStepCallback?.invoke(0)
                }
                // Reaching the connected state is what starts the download, so steps 1 and then 2
                // follow without any action from the caller.
                STATE_CONNECTED -> {
                    connectTimeout.cancel()
                    downloadBin()
                    otaStepCallback?.invoke(1)
                }
                STATE_DOWNLOADED -> otaStepCallback?.invoke(2)
                // Emits steps 3 and 4 together and blocks cancelling for the rest of the transfer.
                STATE_SEND_SUCCESS -> {
                    isCanCancel = false
                    otaStepCallback?.invoke(3)
                    otaStepCallback?.invoke(4)
                }
                STATE_OTA_SUCCESS -> {
                    isCanCancel = true
                    otaStepCallback?.invoke(5)
                }
                // In both error branches, cancelOta runs the cancel branch inline on the UI
                // thread. Listeners therefore receive 10002 before 10000 or 10001, and
                // currentState ends as STATE_INIT.
                STATE_CONNECTION_ERROR -> {
                    cancelOta()
                    otaStepCallback?.invoke(10000)
                }
                STATE_UPGRADE_ERROR -> {
                    cancelOta()
                    otaStepCallback?.invoke(10001)
                }
                // Clears binInfo so the next run parses the image again. Returning to STATE_INIT
                // makes the listeners ignore scan results.
                STATE_CANCEL -> {
                    binInfo = null
                    currentState = STATE_INIT
                    otaStepCallback?.invoke(10002)
                }
                else -> {

                }
            }
        }
    }

    /**
     * The message goes to the device by its UUID. Both the result callback and the error callback
     * continue with internalStart, so a failed send does not stop the update.
     */
    private fun sendOTAMeshMessage() {
        uuid?.let {
            MeshSDKManage.setMsg(it, "140001000A", object : MapCallback() {
                override fun onResult(result: Map<String, Any>) {
                    internalStart()
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    internalStart()
                }
            })
        }
    }

    private fun printLog(msg: String) {
        MXLog.i(TAG, msg)
    }

    /**
     * Without a bean there is no image URL or checksum, so the run ends with a connection error.
     * Otherwise the mesh link is dropped and scanning begins. The timer is cancelled before it
     * starts, so a repeated call restarts the full 30 seconds.
     */
    private fun internalStart() {
        if (deviceOtaBean == null) {
            notifyState(STATE_CONNECTION_ERROR)
        } else {
            MXMesh.disConnect()
            notifyState(STATE_SCAN)
            connectTimeout.cancel()
            connectTimeout.start()
        }
    }

    /**
     * Proxy and provisioning scan results are handled the same way. The first match sets
     * STATE_CONNECTING inside connectRemoteDevice, so later matches are ignored.
     */
    private val scanProxyListener by lazy {
        object : ScanProxyListener() {
            override fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice) {
                val localMac = extendedBluetoothDevice.address
                if (currentState == STATE_SCAN && localMac == mac) {
                    MXLog.i(TAG, "已匹配设备---->$localMac")
                    targetDevice = extendedBluetoothDevice.device
                    connectRemoteDevice(extendedBluetoothDevice.device)
                }
            }
        }
    }

    private val scanProvisioningListener by lazy {
        object : ScanProvisioningListener() {
            override fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice) {
                val localMac = extendedBluetoothDevice.address
                if (currentState == STATE_SCAN && localMac == mac) {
                    MXLog.i(TAG, "已匹配设备---->$localMac")
                    targetDevice = extendedBluetoothDevice.device
                    connectRemoteDevice(extendedBluetoothDevice.device)
                }
            }
        }
    }

    /**
     * Counts 30 seconds in 1-second ticks from the start of scanning. Unless it is cancelled by
     * the connected state, cancelOta or release, it ends the run with a connection error.
     */
    private val connectTimeout = object : CountDownTimer(30000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            printLog("timeout timer millisUntilFinished---> $millisUntilFinished")
        }

        override fun onFinish() {
            notifyState(STATE_CONNECTION_ERROR)
        }

    }

    /**
     * Registered with the adapter in init. It turns adapter state codes and progress codes into
     * notifyState calls.
     */
    private val dfuHelperCallback: BaseDfuAdapter.DfuHelperCallback = object : BaseDfuAdapter.DfuHelperCallback() {
        override fun onStateChanged(state: Int) {
            super.onStateChanged(state)
            printLog("onStateChanged--->$state, dfuHelper: ${dfuHelper}, manager: ${this@OtaMeshManager}")
            // Adapter state codes reported by the DFU SDK
            when (state) {
                1024 -> {
                    // Device info is read only during a connect attempt, and the connected state
                    // is raised only then.
                    if (currentState == STATE_CONNECTING) {
                        otaDeviceInfo = dfuHelper?.otaDeviceInfo
                        if (null != otaDeviceInfo) {
                            notifyState(STATE_CONNECTED)
                        }
                    }
                }
                // In any state other than STATE_OTA_START, these codes drop the device info and
                // end the run with a connection error.
                2049, 2050 -> if (currentState != STATE_OTA_START) {
                    otaDeviceInfo = null
                    notifyState(STATE_CONNECTION_ERROR)
                }
            }
        }

        // Every adapter error becomes STATE_UPGRADE_ERROR, whatever the current state. Device info
        // is dropped only when the error arrives during the procedure, and the parsed message is
        // only logged.
        override fun onError(type: Int, code: Int) {
            if (currentState == STATE_OTA_START) {
                otaDeviceInfo = null
            }
            val errorsStr = DfuHelperImpl.parseError(context, type, code)
            printLog(errorsStr)
            notifyState(STATE_UPGRADE_ERROR)
        }

        override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
            super.onProcessStateChanged(state, throughput)
            // The string resource for the code is used only for this log line.
            val stateStr = context.getString(DfuHelperImpl.getProgressStateResId(state))
            printLog("state-->" + state + "-->" + stateStr)

            // Progress state codes reported by the DFU SDK
            when (state) {
                // Success clears both the device info and the image, so a later run must reconnect
                // and reload.
                258 -> {
                    otaDeviceInfo = null
                    binInfo = null
                    notifyState(STATE_OTA_SUCCESS)
                }
                524 -> {
                    notifyState(STATE_SEND_SUCCESS)
                }
                else -> {
                }
            }
        }

        // Progress is only logged; callers get no percentage from this class.
        override fun onProgressChanged(progressInfo: DfuProgressInfo?) {
            super.onProgressChanged(progressInfo)
            printLog("onProgressChanged->$progressInfo")
        }
    }

    /**
     * Sets STATE_CONNECTING before connecting. This stops scan results from starting more connects
     * and lets adapter state 1024 raise STATE_CONNECTED. HID detection is consulted only when the
     * settings enable it; otherwise the device is treated as non-HID.
     */
    private fun connectRemoteDevice(device: BluetoothDevice) {
        currentState = STATE_CONNECTING
        val settings = SettingsHelper.getInstance()!!
        val isHid: Boolean
        isHid = if (settings.isDfuHidDeviceEnabled) {
            BluetoothInputDeviceManager.isHidDevice(device)
        } else {
            false
        }
        printLog("isHid:$isHid")

        val builder = ConnectParams.Builder()
            .address(device.address)
            .hid(isHid)

        builder.reconnectTimes(settings.dfuMaxReconnectTimes)
            .localName(dfuConfig.localName)
        val uuidStr: String? = settings.otaServiceUUID
        // An empty setting passes no service UUID. A non-empty value that is malformed makes
        // UUID.fromString throw.
        if (!TextUtils.isEmpty(uuidStr)) {
            builder.otaServiceUuid(UUID.fromString(uuidStr))
        }
        dfuHelper!!.connectDevice(builder.build())
    }

    /**
     * Runs on the UI thread from the connected branch. The file name is the last path segment of
     * oss_url, so .../fw/light.bin gives light.bin. A URL ending in / gives a blank name, which is
     * logged, and the method returns with currentState left at STATE_CONNECTED.
     */
    private fun downloadBin() {
        binInfo = null
        val dir = OtaUtil.createDir(context)
        OtaUtil.cleanDownloadData(dir)

        val file = OtaUtil.createDir(context)
        val urls = deviceOtaBean!!.oss_url.split("/")
        val binName = urls[urls.size - 1]
        MXLog.i(TAG, "urls: $urls, binName: $binName")
        if (binName.isBlank()) {
            MXLog.e(TAG, "downloadBin---> can not calculate file name.")
            return
        }
        val binFile = File(file, binName)
        // A file with that name is reused only when its MD5 matches the bean's sign, compared
        // case-insensitively. A file that does not match is deleted and downloaded again.
        if (binFile.exists()) {
            /**
             * 文件已下载
             */
            val binFilePath = binFile.absolutePath
            val md5 = OtaUtil.md5(binFile)
            val sign = deviceOtaBean!!.sign
            MXLog.d(TAG, "server md5: $sign")
            MXLog.d(TAG, "local  md5: $md5")
            if (md5.uppercase(Locale.ROOT) == sign.uppercase(Locale.ROOT)) {
                MXLog.i(TAG, "file has downloaded successfully, file:$binFile")
                initLoadParams(binFilePath)
            } else {
                MXLog.w(TAG, "file content md5 unmatch, delete it. file:$binFile")
                binFile.delete()
                startDownload(file, binName)
            }
        } else {
            startDownload(file, binName)
        }
    }

    /**
     * 内部方法
     */
    private fun initLoadParams(binPath: String) {
        // Called once a checked file is present. Step 2 is reported before the image is parsed, so
        // a later load or validation failure follows it with 10001.
        notifyState(STATE_DOWNLOADED)
        // An image already parsed in this run is reused. binInfo is reset in downloadBin and on
        // cancel.
        if (binInfo == null) {
            // IC, section-size and version checks are off while loading.
            // ImageValidateManager.check below still compares the image with the device info, and
            // any nonzero result is treated as an error.
            val params: LoadParams = LoadParams.Builder()
                .with(context)
                .setFilePath(binPath)
                .setFileSuffix("bin")
                .setOtaDeviceInfo(this.otaDeviceInfo)
                .setIcCheckEnabled(false)
                .setSectionSizeCheckEnabled(false)
                .setVersionCheckEnabled(false)
                .build()
            val validateResult: Int
            try {
                binInfo = BinFactory.loadImageBinInfo(params)
            } catch (e: DfuException) {
                e.printStackTrace()
            }
            if (null != binInfo) {
                validateResult = ImageValidateManager.check(otaDeviceInfo, binInfo)
                if (validateResult != 0) {
                    binInfo = null
                    val errorStr = DfuHelperImpl.parseImageValidateError(context, validateResult)
                    printLog(errorStr)
                    notifyState(STATE_UPGRADE_ERROR)
                    return
                } else if (null != binInfo?.supportBinInputStreams &&
                    binInfo?.supportBinInputStreams?.size!! <= 0
                ) {
                    // When the image lists no bin input streams, the procedure still starts with
                    // the same work mode and file indicator. binInfo is cleared, and
                    // dfuConfig.filePath is not assigned in this branch.
                    binInfo = null
                    printLog("rtk_dfu_no_available_upload_file")

                    dfuConfig.otaWorkMode = 16
                    dfuConfig.fileIndicator = -1
                    startOtaProcess()
                    return
                } else {
                    // Only this branch records the path that the adapter will upload.
                    dfuConfig.filePath = binPath
                    printLog("upload file name->" + binInfo?.fileName)
                }
            } else {
                printLog("load failed")
                notifyState(STATE_UPGRADE_ERROR)
                return
            }
        } else {
            printLog("load file->" + binInfo?.fileName)
        }
        // An image already loaded earlier in the run skips validation and comes straight here,
        // with the path already stored in dfuConfig.
        dfuConfig.otaWorkMode = 16
        dfuConfig.setFileIndicator(-1)
        startOtaProcess()
    }

    /**
     * Reports an upgrade error if the scan never matched a device. Setting STATE_OTA_START first
     * changes how adapter states 2049 and 2050 and errors are handled from here on.
     */
    private fun startOtaProcess() {

        if (targetDevice == null) {
            notifyState(STATE_UPGRADE_ERROR)
            return
        }

        notifyState(STATE_OTA_START)

        dfuConfig.address = targetDevice!!.address
        // Without device info, the protocol type falls back to 0.
        if (null != otaDeviceInfo) {
            dfuConfig.protocolType = otaDeviceInfo?.protocolType!!
        } else {
            dfuConfig.protocolType = 0
        }

        val settings = SettingsHelper.getInstance()!!

        val uuid = settings.otaServiceUUID
        if (!TextUtils.isEmpty(uuid)) {
            dfuConfig.otaServiceUuid = uuid
        }

        // The key setting is a hex string converted to bytes. When it is empty, no key is assigned
        // here, and since dfuConfig is reused, any value set earlier stays in place.
        val aesKey = settings.dfuAesKey
        if (!TextUtils.isEmpty(aesKey)) {
            dfuConfig.secretKey = DataConverter.hex2Bytes(aesKey)
        }

        dfuConfig.isBreakpointResumeEnabled = settings.isDfuBreakpointResumeEnabled
        dfuConfig.isAutomaticActiveEnabled = settings.isDfuAutomaticActiveEnabled
        dfuConfig.isBatteryCheckEnabled = settings.isDfuBatteryCheckEnabled
        dfuConfig.lowBatteryThreshold = settings.dfuLowBatteryThreshold
        dfuConfig.batteryLevelFormat = settings.dfuBatteryLevelFormat
        dfuConfig.isVersionCheckEnabled = settings.isDfuVersionCheckEnabled
        dfuConfig.isIcCheckEnabled = settings.isDfuChipTypeCheckEnabled
        dfuConfig.isSectionSizeCheckEnabled = settings.isDfuImageSectionSizeCheckEnabled
        dfuConfig.isThroughputEnabled = settings.isDfuThroughputEnabled
        dfuConfig.isMtuUpdateEnabled = settings.isDfuMtuUpdateEnabled

        dfuConfig.isWaitActiveCmdAckEnabled = settings.isDfuActiveAndResetAckEnabled
        dfuConfig.isConParamUpdateLatencyEnabled = settings.isDfuConnectionParameterLatencyEnabled
        dfuConfig.latencyTimeout = settings.dfuConnectionParameterLatencyTimeout
        dfuConfig.handoverTimeout = settings.dfuHandoverTimeout

        dfuConfig.fileLocation = 0
        dfuConfig.fileSuffix = settings.fileSuffix

        if (settings.isDfuErrorActionDisconnectEnabled) {
            dfuConfig.addErrorAction(1)
        } else {
            dfuConfig.removeErrorAction(1)
        }

        if (settings.isDfuErrorActionRefreshDeviceEnabled) {
            dfuConfig.addErrorAction(2)
        } else {
            dfuConfig.removeErrorAction(2)
        }

        // CLOSE_GATT_ENABLED is a static flag on GlobalGatt, so this choice applies to the whole
        // process, not only to this config.
        if (settings.isDfuErrorActionCloseGattEnabled) {
            dfuConfig.addErrorAction(4)
            GlobalGatt.CLOSE_GATT_ENABLED = true
        } else {
            dfuConfig.removeErrorAction(4)
            GlobalGatt.CLOSE_GATT_ENABLED = false
        }

        if (settings.isDfuCompleteActionRemoveBondEnabled) {
            dfuConfig.addCompleteAction(1)
        } else {
            dfuConfig.removeCompleteAction(1)
        }
        // A level of 0 or below means the level is chosen automatically: the recommendation for
        // the device's IC type, or 16 when there is no device info. Any positive setting is used
        // as it is.
        val bufferCheckLevel = settings.dfuBufferCheckLevel
        if (bufferCheckLevel <= 0) {
            if (otaDeviceInfo != null) {
                dfuConfig.setBufferCheckLevel(DfuUtils.getRecommendBuffercheckLevel(otaDeviceInfo?.icType!!))
            } else {
                dfuConfig.setBufferCheckLevel(16)
            }
        } else {
            dfuConfig.setBufferCheckLevel(bufferCheckLevel)
        }
        // The configured speed level is mapped to a speed; a result of 0 or below turns speed
        // control off.
        val controlSpeed = DfuUtils.getControlSpeed(settings.dfuSpeedControlLevel)
        if (controlSpeed > 0) {
            dfuConfig.isSpeedControlEnabled = true
            dfuConfig.setControlSpeed(controlSpeed)
        } else {
            dfuConfig.isSpeedControlEnabled = false
            dfuConfig.setControlSpeed(0)
        }

        // Progress and results arrive later through dfuHelperCallback.
        dfuHelper!!.startOtaProcedure(dfuConfig)

    }

    /**
     * Does nothing when no download was started.
     */
    private fun cancelDownload() {
        otaDownloader?.cancel(context.lifecycleScope)
    }

    /**
     * Replaces otaDownloader so that cancelDownload stops the latest download. A failed download,
     * or a fresh file whose MD5 does not match, ends in STATE_UPGRADE_ERROR, and the mismatched
     * file is deleted. A match continues into initLoadParams with the returned path.
     */
    private fun startDownload(dir: File, name: String) {
        printLog("start download bin, url: ${deviceOtaBean!!.oss_url}")
        otaDownloader = DownloadManager.url(deviceOtaBean!!.oss_url)
            .file(dir, name)
            .onStart {
                MXLog.i(TAG, "start download bin")
            }.onCancel {
                MXLog.i(TAG, "download bin cancel")
            }.onProgress { current, totalLen, ratio, isDone ->
                MXLog.i(
                    TAG,
                    "download bin onProgress, totalLen: $totalLen, current: $current, ratio: $ratio, isDone: $isDone"
                )
            }.onError { code, msg ->
                MXLog.i(TAG, "download bin error. code: $code, msg: $msg")
                notifyState(STATE_UPGRADE_ERROR)
            }.onSuccess {
                MXLog.i(TAG, "download bin success, path: $it")
                val downloadedFile = File(it)
                val md5 = OtaUtil.md5(downloadedFile)
                val sign = deviceOtaBean!!.sign
                if (md5.uppercase(Locale.ROOT) == sign.uppercase(Locale.ROOT)) {
                    initLoadParams(it)
                } else {
                    MXLog.w(TAG, "downloaded file md5 unmatch, delete it. file:$downloadedFile")
                    downloadedFile.delete()
                    notifyState(STATE_UPGRADE_ERROR)
                }
            }

        // Runs in the activity's lifecycleScope, the same scope that cancelDownload passes.
        otaDownloader!!.download(context.lifecycleScope)
    }

}
