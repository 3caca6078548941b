/*
 * Base fragment that turns a tap on a device or mesh-group row into a direct switch command, a
 * property dialog, an OTA prompt or a device panel. Taps enter through itemDeviceClick.
 * Single-property devices are toggled by sendSwitch, which uses mesh when possible and otherwise
 * calls sendSwitchCloud. Opening a panel runs checkOtaVersion, then getPanelInfo, then downloadH5
 * if needed, then toH5Panel, which opens an unzipped H5 bundle under filesDir/H5/<productKey> or
 * the detail page. switchDialog, delayRunMap with the main handler, and otaIotId (set before the
 * upgrade activity, read when its result returns) are shared between these calls.
 */
package com.belderix.mxapp.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.bean.DevicePanelInfo
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.download.DownloadManager
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.R
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.device.ui.DeviceSwitchDialog
import com.belderix.mxapp.base.device.ui.GroupSwitchDialog
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ZipUtils
import com.belderix.mxapp.base.utils.compareVersion
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.sdk.mesh.MXMesh
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.mesh.utils.MeshParserUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the list UI and implement updateItemClickState. This class sends commands and
 * navigates.
 */
abstract class MXDeviceFragment<VB : ViewBinding> : MXBusinessFragment<VB>() {

    /**
     * ViewModel scoped to this fragment. Its flows (properties, OTA info, panel info, version
     * report) are collected with launchAndCollectIn at CREATED, so collection follows the
     * fragment's lifecycle.
     */
    protected val deviceVM: DeviceViewModel by viewModels()

    /**
     * Lazy because requireContext only works once the fragment is attached. Each product's bundle
     * is unzipped into <filesDir>/H5/<productKey>.
     */
    private val h5CacheDir: String by lazy {
        requireContext().filesDir.path + File.separator + "H5"
    }

    /**
     * Main-looper handler, so DelayDeleteMeshRun clears the cache and redraws the row on the UI
     * thread.
     */
    protected val handler: Handler by lazy { Handler(Looper.getMainLooper()) }


    //  存储同设备“加载更多”的数据
    protected val loadMoreDataCacheMap: MutableMap<String, List<Any>> by lazy { mutableMapOf() }

    /**
     * Multi-property dialog that is currently or was last shown. sendSwitch checks whether it is
     * showing to choose between a row refresh and a dialog refresh, and notifyDataSwitchDialog
     * pushes values into it.
     */
    private var switchDialog: DeviceSwitchDialog? = null

    /**
     * 防抖处理，防止同时快速点击时出现多个dialog
     */
    private var groupSwitchDialog: GroupSwitchDialog? = null


    /**
     * iotId of the device whose upgrade activity was launched last. It is not cleared after the
     * result arrives.
     */
    private var otaIotId: String? = null

    //  本页延迟消失列表
    protected val delayRunMap: MutableMap<String, DelayDeleteMeshRun> by lazy { mutableMapOf() }

    /**
     * Hook to redraw the row at pos. It is called when a mesh reply is cached and again when
     * DelayDeleteMeshRun removes that cached reply.
     */
    abstract fun updateItemClickState(pos: Int)

    //  延迟删除内存中的mesh属性数据
    inner class DelayDeleteMeshRun(val pos: Int, val uuid: String) : Runnable {
        // Runs 8000 ms after the latest mesh reply for uuid. It drops the cached mesh properties
        // so the row goes back to its other data, then redraws. The entry in delayRunMap is left
        // in place.
        override fun run() {
            DeviceDataCenter.meshPropertiesMap.remove(uuid)
            updateItemClickState(pos)
        }
    }


    /**
     * device_type 1 is a mesh group. A group with properties opens GroupSwitchDialog; a group
     * without properties opens its panel, but only if it has nodes, because getPanelInfo reads the
     * first node. Other devices go to checkOtaVersion (no properties), toggle directly (one
     * property) or open DeviceSwitchDialog (several).
     */
    protected fun itemDeviceClick(bean: DeviceBean, pos: Int) {
        if (bean.device_type == 1) { //mesh组.
            if (bean.propertys.isNullOrEmpty()) {//组无属性，进入面板
                if (!bean.nodes.isNullOrEmpty()) {
                    getPanelInfo(bean)
                }
            } else {//mesh组
                if (groupSwitchDialog?.isShowing == true) return
                groupSwitchDialog = GroupSwitchDialog(
                    requireContext(),
                    bean.name,
                    propertys = bean.propertys ?: arrayListOf()
                )
                    .setSwitchListener { currentSwitch, property ->//组切换
                        AppConfigManager.attrConfig?.let { config ->
                            val sendAttType = MeshTranscodeUtil.propertiesToAttrType(
                                JSONObject(config), mapOf(property.identifier to currentSwitch)
                            )
                            // propertiesToAttrType maps identifier→value to mesh attribute types
                            // using the config JSON. An empty result means there is nothing mesh
                            // can send, and groups have no cloud fallback. The whole send is also
                            // skipped when attrConfig is null.
                            if (sendAttType.isNotEmpty()) {
                                val param =
                                    MeshSDKManage.combineAttTypeAndAttValue(sendAttType)
                                // Addressed to the group address, so one message reaches every
                                // member node.
                                sendGroupMessage(bean.group_address, param)
                            }
                        }
                    }
                    .setClickDetailListener { detailDeviceClick(bean) }//查看更多
                groupSwitchDialog?.show()
            }
        } else {
            if (bean.propertys.isNullOrEmpty()) {//无属性，检查ota升级
                checkOtaVersion(bean)
            } else {
                // parseSwitchState gives the current state. sendSwitch passes it on unchanged, and
                // only the cloud path inverts it.
                if (bean.propertys!!.size == 1) {//只有一个属性，点击item本身就能控制开关
                    val currentSwitch = DeviceUIStateUtil.parseSwitchState(bean)
                    val property = bean.propertys!![0]
                    sendSwitch(currentSwitch, bean, property.identifier, pos)
                } else {
                    // A second tap while the dialog is open does nothing, so dialogs are not
                    // stacked.
                    if (switchDialog?.isShowing == true) return
                    //  有多个属性 点击item打开属性列表
                    var deviceName = bean.nickName
                    // The title falls back to productName when there is no nickname.
                    if (deviceName.isEmpty()) {
                        deviceName = bean.productName
                    }
                    switchDialog = DeviceSwitchDialog(
                        requireContext(),
                        bean.iotId,
                        deviceName,
                        bean.propertys!!
                    )
                        .setSwitchListener { property ->
                            val currentSwitch = when (val value = property.value) {
                                is Int -> {
                                    value
                                }
                                is Double -> {
                                    // Values can arrive as Double after JSON parsing, for example
                                    // 1.0 becomes 1.
                                    value.toInt()
                                }
                                else -> {
                                    // Any other type, such as null or a String, counts as 0, which
                                    // the cloud path turns into a command of 1.
                                    0
                                }
                            }
                            // pos -1 marks the dialog as the origin. In sendSwitch this forces the
                            // dialog refresh path instead of the delayed row refresh.
                            sendSwitch(currentSwitch, bean, property.identifier, -1)
                        }
                        .setClickDetailListener {
                            checkOtaVersion(bean)
                        }
                    // Fresh values are requested over mesh when connected, otherwise from the
                    // cloud. The dialog opens at once with the values already in bean.propertys.
                    if (MXMesh.isConnected()) {
                        MeshSDKManage.getAllProperties(bean.uuid, null)
                    } else {
                        deviceVM.getDeviceProperties(bean.iotId, bean.uuid)
                    }
                    switchDialog?.show()
                }
            }
        }
    }

    /**
     * Hands the combined attribute string to MeshSDKManage for the given group address.
     */
    private fun sendGroupMessage(groupAddress: Int, param: String) {
        MeshSDKManage.senDeviceGroupMsg(groupAddress, param) {
            lifecycleScope.launch(Dispatchers.IO) {

            }
        }
    }


    /**
     * 发送开关
     */
    private fun sendSwitch(currentSwitch: Int, data: DeviceBean, identifier: String, pos: Int) {
        // device_type 2 skips mesh entirely.
        if (data.device_type == 2) {//直接走云端
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
            return
        }
        // Mesh sending needs the attribute config JSON. If it is null or empty, the command goes
        // to the cloud (see the else branch).
        val attrConfigJson = AppConfigManager.attrConfig
        if (!attrConfigJson.isNullOrEmpty()) {
            val attrConfig = JSONObject(attrConfigJson)

            val sendAttType = MeshTranscodeUtil.propertiesToAttrType(
                attrConfig,
                mapOf(identifier to 2)
            )
            // An identifier with no mesh attribute mapping cannot go over mesh, so the cloud is
            // used.
            if (sendAttType.isNullOrEmpty()) {
                sendSwitchCloud(data.iotId, identifier, currentSwitch)
                return
            }
            val param = MeshSDKManage.combineAttTypeAndAttValue(sendAttType)
            // A node that is not in the local mesh network means the device is unreachable over
            // mesh, so the command falls back to the cloud.
            val node = MXMesh.getNode(data.uuid)
            if (node != null) {
                val unicastAddress = node.unicastAddress
                // The opcode and unicast address are worked out up front because onError needs
                // them to forward the same param to the cloud.
                val vendorOpCodeHex = ByteUtil.bytesToHexString(
                    MeshParserUtils.createVendorOpCode("11".toInt(16), 2338)
                )
                MeshSDKManage.setMsg(
                    data.uuid,
                    param,
                    object : MapCallback() {
                        // The reply's data bytes are parsed into attributes, converted back to
                        // property JSON with the same config, and cached under the device uuid for
                        // the row or dialog to read.
                        override fun onResult(resultMap: Map<String, Any>) {
                            val bytes = resultMap["data"] as ByteArray
                            val attrMap = MeshAttrUtil.parseData(bytes)
                            AppConfigManager.attrConfig?.let {
                                val propertyMap = MeshTranscodeUtil.attrTypeToProperties(
                                    JSONObject(it), attrMap
                                )
                                if (propertyMap != null) {
                                    DeviceDataCenter.meshPropertiesMap[data.uuid] = propertyMap
                                    // The row path applies only when no dialog is visible and the
                                    // tap came from a row (pos != -1). Otherwise the open dialog
                                    // is updated.
                                    if ((switchDialog == null || switchDialog!!.isShowing.not()) && pos != -1) {//非dialog打开，需要手动点击item状态显示
                                        // Any pending removal for this uuid is cancelled so
                                        // repeated taps extend the window. For example, taps at 0
                                        // s and 5 s remove the cache at 13 s, not at 8 s.
                                        var run = delayRunMap[data.uuid]
                                        if (run != null) {
                                            handler.removeCallbacks(run)
                                        }
                                        updateItemClickState(pos)
                                        run = DelayDeleteMeshRun(pos, data.uuid)
                                        delayRunMap[data.uuid] = run
                                        handler.postDelayed(run, 8000)
                                    } else {
                                        // propertys is non-empty here, because sendSwitch is only
                                        // reached from items that have properties.
                                        notifyDataSwitchDialog(data.iotId, data.propertys!!, propertyMap)
                                    }
                                }
                            }
                        }

                        // On a mesh failure the same param is sent to the cloud, tagged with the
                        // node's unicast address and the vendor opcode. The result callback does
                        // nothing.
                        override fun onError(callbackMsg: CallbackMsg) {
                            super.onError(callbackMsg)
                            MeshSDKManage.parseDataToCloud(
                                vendorOpCodeHex,
                                unicastAddress,
                                param,
                                1
                            ) { }
                        }
                    }
                )
            } else {
                sendSwitchCloud(data.iotId, identifier, currentSwitch)
            }
        } else {
            MXLog.w("sendSwitch()", "attrConfigJson is empty")
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
        }
    }

    /**
     * Sends the opposite of currentSwitch: 1 becomes 0, and any other value (0, 2, -1) becomes 1.
     */
    private fun sendSwitchCloud(iotId: String, identifier: String, currentSwitch: Int) {
        deviceVM.setProperties(
            iotId,
            mapOf(
                identifier to if (currentSwitch == 1) {
                    0
                } else {
                    1
                }
            )
        )
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        val model =
                            if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, Any::class.java)
                            }
                    }
                    NetState.Status.FILTER -> {
                        val model =
                            if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, Any::class.java)
                            }
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                    }
                    NetState.Status.ERROR -> {
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                        val errorData = it.data
                        // onException returns true when it has handled the code itself. Only
                        // unhandled errors show the message as a toast.
                        if (!onException(errorCode, false)) {
                            showToast(errorMsg.toString())
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * Decides what a tap on a non-group device opens: the debug-URL prompt, the panel directly,
     * the camera page, or an OTA prompt followed by the panel.
     */
    private fun checkOtaVersion(device: DeviceBean) {
        if (DeviceDataCenter.isDebugH5) {//H5链接调试
            val debugH5URL = DeviceDataCenter.debugH5URL
            MXDialog.Builder(requireContext())
                .title("是否进行调试模式")
                .edittextText(if (debugH5URL.isEmpty()) "http://" else debugH5URL)
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.cancel()
                    getPanelInfo(device)
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, url ->
                    dialog.cancel()
                    DeviceDataCenter.debugH5URL = url ?: ""
                    getPanelInfo(device)
                }
                .create()
                .show()
            return
        }
        // Cloud-only devices, devices with linkTypeId below 7, and accounts with the user role
        // skip the OTA check.
        if (device.device_type == 2 || device.linkTypeId < 7 || RoleManager.isUser) {
            getPanelInfo(device)
            return
        }
        // This category always opens the camera route instead of an H5 panel. No panel info is
        // fetched.
        if (device.categoryId == 130308) {
            //  摄像头面板
            MxRouter.build("/page/device/DeviceCameraPanel")
                .withString("device.name", device.nickName.ifEmpty {
                    device.productName
                })
                .withString("iotId", device.iotId)
                .navigation(requireContext())
            return
        }
        // LOADING shows the loading state, and every terminal branch hides it again.
        deviceVM.getOtaUpgradeInfoV3(device.iotId)
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }
                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val data = if (it.data.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(it.data!!, DeviceOtaV3Bean::class.java)
                        }
                        // No OTA data at all means the panel opens normally.
                        if (data == null) {
                            getPanelInfo(device)
                            return@launchAndCollectIn
                        }
                        // ota_type 1 without need_app_confirm opens the panel without prompting
                        // the user.
                        if (data.ota_type == 1 && !data.need_app_confirm) {//免确认升级
                            getPanelInfo(device)
                            return@launchAndCollectIn
                        }
                        // The prompt appears only when compareVersion(current, target) returns 1
                        // and upgrade_type is "2". Every other case falls through to the panel.
                        if (compareVersion(data.current_version, data.version) == 1) {
                            if (data.upgrade_type == "2") {//需要自定升级
                                MXDialog.Builder(requireContext())
                                    .title(getString(R.string.mx_upgrade_tips))
                                    .content(getString(R.string.mx_ota_device_tips))
                                    .leftButton(null)
                                    .rightButton(getString(R.string.mx_ota)) { dialog, _ ->
                                        dialog.cancel()
                                        // Stored before launching so sendVersion knows which
                                        // device to report once the upgrade activity returns.
                                        otaIotId = device.iotId
                                        val messenger = MxRouter.build("/page/ble/upgradeLoadingActivity")
                                            .withBoolean("isOtaDevice", true)
                                            .withParcelable("otaV3BeanBundle", data)
                                            .withString("mesh_uuid", device.uuid)
                                        // Navigating through otaBleLauncher sends the activity's
                                        // result back to this fragment's callback.
                                        messenger.navigation(requireContext(), otaBleLauncher)
                                    }
                                    .create()
                                    .show()
                                return@launchAndCollectIn
                            }
                        }
                        getPanelInfo(device)
                    }
                    NetState.Status.FILTER -> {
                        loading(false)
                        val model =
                            if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, DeviceOtaV3Bean::class.java)
                            }
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                    }
                    NetState.Status.ERROR -> {
                        loading(false)
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                        val errorData = it.data
                        // If onException does not handle the error, code 10019 offers an app
                        // update. Any other code still opens the panel, so an OTA lookup failure
                        // does not block the user.
                        if (!onException(errorCode)) {
                            when (errorCode) {
                                10019 -> {//app版本过低, 需要升级app
                                    MXDialog.Builder(requireContext())
                                        .title(getString(R.string.mx_upgrade_tips))
                                        .content(getString(R.string.mx_upgrade_app))
                                        .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                                            dialog.cancel()
                                        }
                                        .rightButton(getString(R.string.mx_upgrade)) { dialog, _ ->
                                            dialog.cancel()
                                            runCatching {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + requireContext().packageName)
                                                    )
                                                )
                                            }
                                        }
                                        .create()
                                        .show()
                                }
                                else -> {
                                    getPanelInfo(device)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed, as the Activity Result API requires. Only RESULT_OK with a "version" extra
     * reports back.
     */
    private val otaBleLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val version = it.data?.getStringExtra("version")
            if (it.resultCode == Activity.RESULT_OK && version != null) {
                sendVersion(version)
            }
        }


    /**
     * 获取面板信息
     */
    protected fun getPanelInfo(data: DeviceBean) {
        // A group has no product key of its own and uses its first node's key. Both callers check
        // that nodes is non-empty before reaching here for a group.
        val productKey: String = if (data.device_type == 1) {
            val nodes = data.nodes
            nodes!![0].product_key!!
        } else {
            data.productKey
        }

        deviceVM.getPanelInfoFlow(productKey)
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }
                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bundle: DevicePanelInfo? = if (it.data.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(it.data!!, DevicePanelInfo::class.java)
                        }

                        // No bundle info or no URL means whatever is already cached locally is
                        // used.
                        if (bundle == null || bundle.url == null) {
                            toH5Panel(data)
                            return@launchAndCollectIn
                        }
                        // If the stored version for data.productKey matches the server version
                        // (ignoring case), the cached bundle is reused without downloading.
                        if (DeviceManage.getPanelVersion(data.productKey).equals(bundle.version, true)) {
                            toH5Panel(data)
                            return@launchAndCollectIn
                        }
                        downloadH5(bundle, data)
                    }
                    NetState.Status.FILTER -> {
                        loading(false)
                        val model = if (it.data.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(it.data!!, DevicePanelInfo::class.java)
                        }
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                    }
                    NetState.Status.ERROR -> {
                        loading(false)
                        val errorCode = it.state.code
                        val errorMsg = it.state.message
                        val errorData = it.data
                        // Errors are logged. Unless onException handles the code, the panel still
                        // opens with any cached bundle.
                        MXLog.w("getPanelInfo", "error code: $errorCode, msg: $errorMsg")
                        if (!onException(errorCode)) {
                            toH5Panel(data)
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * The zip is saved as <filesDir>/<productKey>.zip and unzipped into H5/<productKey>. The
     * version is saved only after a successful unzip.
     */
    private fun downloadH5(devicePanelInfo: DevicePanelInfo, data: DeviceBean) {
        showLoading()
        DownloadManager.url(devicePanelInfo.url)
            .file(requireContext().filesDir, File.separator + data.productKey + ".zip")
            .onStart { MXLog.d("downloadH5", "onStart") }
            .onSuccess { path: String? ->
                MXLog.d("downloadH5", "onSuccess")
                if (path != null) {
                    try {
                        val targetDir = h5CacheDir + File.separator + data.productKey
                        ZipUtils.unzipFile(path, targetDir)
                        DeviceManage.savePanelVersion(data.productKey, devicePanelInfo.version)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // After a failed unzip the stored version is set to empty, so it no longer
                        // matches the server and the next open tries the download again.
                        DeviceManage.savePanelVersion(data.productKey, "")
                    }
                    // The zip is deleted whether or not the unzip succeeded, because only the
                    // extracted files are used.
                    File(path).delete()
                }
                // The panel opens after every outcome, download error included, and toH5Panel
                // decides what to show.
                toH5Panel(data)
            }
            .onError { _, _ ->
                toH5Panel(data)
            }
            .download(lifecycleScope)
    }

    /**
     * Closes the loading shown by downloadH5 or getPanelInfo. If dist/index.html exists, it opens
     * the group or device panel activity with that path. If not, a device opens its detail page
     * and a group opens nothing.
     */
    private fun toH5Panel(data: DeviceBean) {
        dismissLoading()
        val filePath = h5CacheDir + File.separator + data.productKey + "/dist/index.html"
        if (java.io.File(filePath).exists()) {
            (if (data.device_type == 1) {
                MxRouter.build("/page_device/GroupPanelActivity")
            } else {
                MxRouter.build("/page_device/DevicePanelActivity")
            })
                .withString("web_view_path", filePath)
                .withParcelable("device.bean", data)
                .navigation(requireContext())
        } else if (data.device_type != 1) {
            //未下载H5页面，进入详情页
            MxRouter.build("/page/device/detail")
                .withString("iotId", data.iotId)
                .navigation(requireContext())
        }
    }

    /**
     * Opens the panel for a group with nodes, skipping the OTA check. Devices go through
     * checkOtaVersion.
     */
    protected fun detailDeviceClick(bean: DeviceBean) {
        if (bean.device_type == 1) {//mesh组
            if (bean.nodes.isNullOrEmpty()) return
            getPanelInfo(bean)
            return
        }
        checkOtaVersion(bean)
    }

    @Throws(JSONException::class)
    protected fun notifyDataSwitchDialog(
        notifyIotId: String,
        propertys: List<PropertyBean>,
        json: JSONObject
    ) {
        // Updates only the open dialog for the same iotId. A property's index in propertys is used
        // as its row index in the dialog, and json.getInt throws JSONException for values that are
        // not integers.
        switchDialog?.let {//更新快捷开关
            if (it.isShowing && it.iotId == notifyIotId) {
                propertys.forEachIndexed { index, propertyBean ->
                    if (json.has(propertyBean.identifier)) {
                        it.switchChange(index, json.getInt(propertyBean.identifier))
                    }
                }
            }
        }
    }


    /**
     * Reports the installed version for the device in otaIotId, and does nothing if it is null.
     * The flow is collected only so the request runs; the result is ignored.
     */
    private fun sendVersion(version: String) {
        otaIotId?.let { iotId ->
            deviceVM.updateOTAVersion(iotId, version)
                .launchAndCollectIn(this, Lifecycle.State.CREATED) { }
        }
    }


}
