/*
 * Handles taps on device and group items in a device list and decides whether to toggle a switch
 * at once, show a switch dialog, or open the device's H5 panel. Switch changes go over the
 * Bluetooth mesh first: a property identifier is turned into a hex attribute payload using the
 * app's attribute config. If there is no config, no mapping or no mesh node, the change goes to
 * the cloud through DeviceViewModel, and a failed mesh send is relayed to the cloud. Opening a
 * panel can pass through a debug URL prompt and an OTA check, then fetches panel info and
 * downloads and unzips the panel when its stored version differs. Mesh replies stay in
 * DeviceDataCenter.meshPropertiesMap for eight seconds per uuid, and subclasses redraw rows
 * through updateItemClickState.
 */
package com.belderix.mxapp.base.device.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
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
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.device.R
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
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.mesh.utils.MeshParserUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Description: 设备的Fragment基类,用于处理设备属性设置
 */
abstract class MXDeviceFragment<Binding : ViewBinding> : MXBusinessFragment<Binding>() {
    /**
     * Kept so that a second tap while the group dialog is still showing returns early instead of
     * opening another dialog.
     */
    private var groupSwitchDialog: GroupSwitchDialog? = null

    /**
     * Posted on the main handler eight seconds after a mesh reply is cached; it drops that uuid's
     * cached properties and asks the subclass to redraw row pos without them.
     */
    inner class DelayDeleteMeshRun(val pos: Int, val uuid: String) : Runnable {
        override fun run() {
            DeviceDataCenter.meshPropertiesMap.remove(uuid)
            updateItemClickState(pos)
        }

    }

    /**
     * Called right after a mesh reply is cached for a row, and again when DelayDeleteMeshRun
     * clears it; pos is the list position given to itemDeviceClick.
     */
    abstract fun updateItemClickState(pos: Int)
    /**
     * Scoped to this fragment, so every flow below (properties, OTA info, panel info, cloud relay)
     * comes from the same view model instance.
     */
    val deviceVM by viewModels<DeviceViewModel>()

    /**
     * Bound to the main looper; it runs the delayed cache removals, so DelayDeleteMeshRun and
     * updateItemClickState run on the UI thread.
     */
    protected val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Read only by sendVersion; if it is still null when the OTA activity returns, the reported
     * version is dropped.
     */
    internal var otaIotId: String? = null
    /**
     * Registered as a field initialiser, because activity result launchers must be registered
     * before the fragment is created; only a RESULT_OK with a "version" extra reaches sendVersion.
     */
    internal val otaBleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.getStringExtra("version")?.let { version ->
                sendVersion(version)
            }
        }
    }

    /**
     * Also checked by sendSwitch: while this dialog is showing, mesh replies update the dialog
     * through notifyDataSwitchDialog instead of the list row.
     */
    internal var switchDialog: DeviceSwitchDialog? = null
    protected val loadMoreDataCacheMap by lazy { mutableMapOf<String, MutableList<Any>>() }
    /**
     * Holds at most one pending removal per uuid, so a newer reply can cancel the older timer
     * before it posts its own.
     */
    protected val delayRunMap by lazy { mutableMapOf<String, DelayDeleteMeshRun>() }


    /**
     * Group items (device_type 1) with no properties open the panel, and those with properties
     * show the group switch dialog. Other items with no properties go through the OTA check to the
     * panel, a single property is toggled at once, and several properties open the multi-switch
     * dialog.
     */
    protected fun itemDeviceClick(bean: DeviceBean, pos: Int) {
        if (bean.device_type == 1) { // 分组
            val propertys = bean.propertys
            if (propertys.isNullOrEmpty()) {
                val nodes = bean.nodes
                if (!nodes.isNullOrEmpty()) {
                    // getPanelInfo reads the product key from nodes[0], so it is only called when
                    // the group has at least one node.
                    getPanelInfo(bean)
                }
            } else {
                // 显示分组开关
                if (groupSwitchDialog?.isShowing == true) {
                    return
                }
                groupSwitchDialog = GroupSwitchDialog(requireContext(), bean.name, propertys)
                    .setSwitchListener { first, properties ->
                        // 发送分组消息，生成透传数据
                        val str = AppConfigManager.attrConfig
                        // With no attribute config, or an identifier the config cannot map, the
                        // group switch sends nothing; this path has no cloud fallback, unlike
                        // sendSwitch.
                        if (str != null) {
                            val config = MeshTranscodeUtil.propertiesToAttrType(
                                JSONObject(str),
                                mapOf(Pair(properties.identifier, first))
                            )
                            if (config.isNotEmpty()) {
                                val hexString = MeshSDKManage.combineAttTypeAndAttValue(
                                    config
                                )
                                //发送消息
                                sendGroupMessage(bean.group_address, hexString)
                            }
                        }
                    }
                    .setClickDetailListener {
                        // 点击详情
                        detailDeviceClick(bean)
                    }
                groupSwitchDialog?.show()
            }
        } else {
            val propertys = bean.propertys
            if (propertys.isNullOrEmpty()) {
                checkOtaVersion(bean)
            } else if (propertys.size == 1) {
                // Passes the current state; the cloud path sends the opposite value, so a state of
                // 1 is written as 0.
                val switchState = DeviceUIStateUtil.parseSwitchState(
                    bean
                )
                // 发送修改属性消息
                sendSwitch(switchState, bean, propertys[0].identifier, pos)
            } else {
                // 显示设备多路开关
                if (switchDialog?.isShowing == true) {
                    return
                }
                val name = bean.nickName.ifEmpty {
                    bean.productName
                }
                // Switch changes made in this dialog are sent with pos -1, so no list row is
                // redrawn and the reply goes to the dialog.
                switchDialog = DeviceSwitchDialog(requireContext(), bean.iotId, name, propertys)
                    .setSwitchListener { properties ->
                        val value = properties.value
                        // The property value can be an Int or a Double; a Double is truncated (1.0
                        // becomes 1), and any other type counts as 0.
                        val currentSwitch = when (value) {
                            is Int -> value
                            is Double -> value.toInt()
                            else -> 0
                        }
                        sendSwitch(currentSwitch, bean, properties.identifier, -1)
                    }
                    .setClickDetailListener {
                        checkOtaVersion(bean)
                    }
                // 获取最新属性
                if (MXMesh.isConnected()) {
                    // Asks for fresh values before showing, over mesh when connected and through
                    // the cloud otherwise; the dialog opens at once with the values already in
                    // bean.propertys.
                    MeshSDKManage.getAllProperties(bean.uuid, null)
                } else {
                    deviceVM.getDeviceProperties(bean.iotId, bean.uuid)
                }
                switchDialog?.show()
            }
        }
    }

    /**
     * Skips any switch handling: groups with nodes go straight to panel info, and other items go
     * through the OTA check first.
     */
    protected fun detailDeviceClick(bean: DeviceBean) {
        if (bean.device_type == 1) { // 分组
            val nodes = bean.nodes
            if (!nodes.isNullOrEmpty()) {
                getPanelInfo(bean)

            }
        } else {
            checkOtaVersion(bean)
        }

    }

    /**
     * 发送组控消息
     * @see MeshSDKManage.senDeviceGroupMsg
     */
    private fun sendGroupMessage(groupAddress: Int, hexParam: String) {
        // The SDK callback hands back a cloud message, which is sent on the IO dispatcher; the
        // empty collect only runs the request, and lifecycleScope cancels it with the fragment.
        MeshSDKManage.senDeviceGroupMsg(groupAddress, hexParam) {
            lifecycleScope.launch(Dispatchers.IO) {
                deviceVM.sendCloudMeshMessage(it).collect {}
            }
        }
    }

    /**
     * 发送属性修改消息，包含蓝牙和MQTT消息
     * @param [currentSwitch] 当前开关状态
     * @param [data] 设备信息
     * @param [identifier] 属性标识
     * @param [pos] 列表位置，-1 不更新列表
     */
    private fun sendSwitch(currentSwitch: Int, data: DeviceBean, identifier: String, pos: Int) {

        // Items with device_type 2 never use the mesh; their switch change goes straight to cloud
        // property setting.
        if (data.device_type == 2) {
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
            return
        }
        val attrConfigJson = AppConfigManager.attrConfig
        if (attrConfigJson.isNullOrEmpty()) {
            MXLog.w("sendSwitch()", "attrConfigJson is empty")
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
            return
        }
        // A malformed config string makes this constructor throw JSONException, which this method
        // does not catch.
        val attrConfig = JSONObject(attrConfigJson)
        val properties =
            MeshTranscodeUtil.propertiesToAttrType(
                attrConfig,
                mapOf(Pair(identifier, 2))
            )
        // The mesh payload is built from the fixed value 2 for this identifier, whatever
        // currentSwitch is; currentSwitch only matters when the change goes to the cloud.
        if (properties.isEmpty()) {
            // 无法转换，直接请求属性修改
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
        } else {
            // 可以转换，发送消息
            val hexString = MeshSDKManage.combineAttTypeAndAttValue(
                properties
            )
            // A uuid with no node in the local mesh network cannot take a mesh message, so the
            // change goes to the cloud.
            val node = MXMesh.getNode(data.uuid)
            if (node == null) {
                sendSwitchCloud(data.iotId, identifier, currentSwitch)
                return
            }
            node.run {
                val unicastAddress = node.unicastAddress
                // The vendor opcode and the unicast address are only used if the mesh send fails
                // and the payload is relayed to the cloud from onError.
                val opCode = MeshParserUtils.createVendorOpCode(0x11, 0x922)
                val hexOpCode = ByteUtil.bytesToHexString(opCode)
                MeshSDKManage.setMsg(data.uuid, hexString, object : MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        // The reply is expected under "data" as a ByteArray. It is parsed into
                        // attribute types, then turned back into a properties JSON using the
                        // attribute config read again here.
                        val byteArray = resultMap["data"] as ByteArray
                        val result = MeshAttrUtil.parseData(
                            byteArray
                        )
                        val attrConfigJson = AppConfigManager.attrConfig
                        if (attrConfigJson != null) {
                            // 将attrType转换为properties json
                            val uploadData = MeshTranscodeUtil.attrTypeToProperties(
                                JSONObject(
                                    attrConfigJson
                                ), result
                            )
                            if (uploadData != null) {
                                // 存储在当前内存
                                DeviceDataCenter.meshPropertiesMap[data.uuid] = uploadData
                                // When no dialog is showing and pos is a real row, the old timer
                                // for this uuid is cancelled, the row is redrawn and removal is
                                // rescheduled. For example, taps three seconds apart keep the
                                // cache until eight seconds after the second reply. Otherwise the
                                // values go to the dialog, which ignores them unless it shows this
                                // iotId.
                                if (!(switchDialog?.isShowing == true) && pos != -1) {
                                    delayRunMap[data.uuid]?.let(handler::removeCallbacks)
                                    updateItemClickState(pos)
                                    // 8秒后移除缓存的属性并刷新列表项
                                    val runnable = DelayDeleteMeshRun(pos, data.uuid)
                                    handler.postDelayed(runnable, 8000)
                                    delayRunMap[data.uuid] = runnable

                                } else {
                                    notifyDataSwitchDialog(
                                        data.iotId,
                                        data.propertys!!,
                                        uploadData
                                    )
                                }

                            }
                        }
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        super.onError(callbackMsg)
                        // Relays the same hex payload through the cloud, using the vendor opcode
                        // and the node's unicast address, and sends the resulting message as
                        // sendGroupMessage does.
                        MeshSDKManage.parseDataToCloud(
                            hexOpCode,
                            unicastAddress,
                            hexString,
                            1
                        ) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                deviceVM.sendCloudMeshMessage(it).collect {
                                }
                            }
                        }

                    }
                })
            }
        }
    }

    private fun sendSwitchCloud(iotId: String, identifier: String, currentSwitch: Int) {
        // Writes the inverse of currentSwitch: 1 becomes 0, and any other value (0, 2, -1) becomes
        // 1. The flow is collected while the fragment is at least CREATED.
        val setProperties = deviceVM.setProperties(
            iotId, mapOf(
                identifier to if (currentSwitch == 1) 0 else 1,
            )
        )
        launchAndCollectIn(setProperties, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                }

                NetState.Status.SUCCESS -> {
                    val data = it.data
                    if (!data.isNullOrEmpty()) {
                        val reporto = JsonUtil.fromJson(data, Any::class.java)
                    }
                }

                NetState.Status.FILTER -> {
                    val data = it.data
                    if (!data.isNullOrEmpty()) {
                        val fromJson = JsonUtil.fromJson(data, Any::class.java)
                    }
                    val code = it.state.code
                    val msg = it.state.message
                }

                NetState.Status.ERROR -> {
                    val code = it.state.code
                    val msg = it.state.message
                    val data = it.data
                    // Only errors give feedback: when onException does not handle the code, the
                    // message is shown as a toast; LOADING, SUCCESS and FILTER show nothing.
                    if (!onException(code, false)) {
                        showToast(msg.toString())
                    }
                }
            }

        }
    }


    /**
     * 检查ota更新，满足条件时拉取版本信息
     * @param [data]
     */
    private fun checkOtaVersion(data: DeviceBean) {
        //调试h5
        if (DeviceDataCenter.isDebugH5) {
            val h5Url = DeviceDataCenter.debugH5URL
            MXDialog.Builder(requireContext())
                .title("是否进行调试模式")
                .edittextText(h5Url.ifEmpty { "http://" })
                .leftButton(
                    getString(R.string.mx_cancel)
                ) { alertDialog, _ ->
                    alertDialog.cancel()
                    getPanelInfo(data)
                }
                .rightButton(
                    getString(R.string.mx_confirm)
                ) { alertDialog, url ->
                    alertDialog.cancel()
                    // 使用输入的地址打开面板
                    (if (data.device_type == 1) {
                        MxRouter.build("/page_device/GroupPanelActivity")
                    } else {
                        MxRouter.build("/page_device/DevicePanelActivity")
                    })
                        .withString("web_view_path", url.orEmpty())
                        .withParcelable("device.bean", data)
                        .navigation(requireContext())
                }
                .create().show()
        } else {
            /**获取升级信息 */
            if (data.device_type == 2 ||
                (data.linkTypeId < 7) ||
                RoleManager.isUser // 用户不获取升级信息
            ) {
                // OTA info is fetched only when all three tests fail; for example, linkTypeId 6
                // goes straight to panel info, while 7 is checked when the other two tests also
                // fail.
                getPanelInfo(data)
                return
            }
            // 摄像头
            if (data.categoryId == 130308) {
                // This category goes to its own panel route with the nickname (or product name
                // when the nickname is empty) and the iotId, skipping both the OTA check and the
                // H5 panel.
                val build = MxRouter.build("/page/device/DeviceCameraPanel")
                val name = data.nickName.ifEmpty {
                    data.productName
                }
                build.withString("device.name", name)
                    .withString("iotId", data.iotId).navigation(requireContext())
                return
            }
            // The loading indicator is shown for LOADING and hidden for every other status before
            // that status is handled.
            val otaUpgradeInfoV3 = deviceVM.getOtaUpgradeInfoV3(data.iotId)
            launchAndCollectIn(otaUpgradeInfoV3, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val json = it.data
                        val ota = if (json.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(json, DeviceOtaV3Bean::class.java)
                        }
                        if(ota!=null){

                            // When the OTA is not silent, only a result of exactly 1 from
                            // compareVersion(current_version, version) shows the upgrade prompt;
                            // any other result opens the panel.
                            if (ota.ota_type == 1 && !ota.need_app_confirm!!) {
                                // 默认强制升级无需提示
                                getPanelInfo(data)
                            } else {
                                val compareVersion =
                                    ota.current_version.compareVersion(ota.version)
                                // Cancel still opens the panel, while the upgrade button goes to
                                // the device detail page with the iotId instead.
                                if (compareVersion == 1) {
                                    // 弹框提示升级
                                    MXDialog.Builder(requireContext())
                                        .title(getString(R.string.mx_upgrade_tips))
                                        .content(getString(R.string.mx_ota_device_tips))
                                        .leftButton(
                                            getString(R.string.mx_cancel)
                                        ) { alertDialog, _ ->
                                            alertDialog.cancel()
                                            getPanelInfo(data)
                                        }
                                        .rightButton(
                                            getString(R.string.mx_ota)
                                        ) { alertDialog, _ ->
                                            alertDialog.cancel()
                                            MxRouter.build("/page/device/detail").withString("iotId", data.iotId)
                                                .navigation(requireContext())
                                        }
                                        .create().show()
                                } else {
                                    // 无需升级，直接进入
                                    getPanelInfo(data)
                                }
                            }
                        } else {
                            getPanelInfo(data)
                        }

                    }

                    // FILTER only hides the loading indicator; no panel or dialog opens for this
                    // status.
                    NetState.Status.FILTER -> {
                        loading(false)
                        val code = it.state.code
                        val msg = it.state.message
                        val json = it.data
                        val fromJson = if (json.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(json, DeviceOtaV3Bean::class.java)
                        }

                    }
                    NetState.Status.ERROR -> {
                        loading(false)
                        val code = it.state.code
                        val msg = it.state.message
                        // If onException does not handle the error, code 10019 shows the app
                        // upgrade prompt, which opens the store page for this package. Any other
                        // code still opens the panel, so an OTA lookup failure does not block it.
                        if (!onException(code)) {
                            if (code == 10019) {
                                // app需要升级
                                MXDialog.Builder(requireContext())
                                    .title(getString(R.string.mx_upgrade_tips))
                                    .content(getString(R.string.mx_upgrade_app))
                                    .leftButton(
                                        getString(R.string.mx_cancel)
                                    ) { alertDialog, _ ->
                                        alertDialog.cancel()
                                    }
                                    .rightButton(
                                        getString(R.string.mx_upgrade)
                                    ) { alertDialog, _ ->
                                        alertDialog.cancel()
                                        // 打开应用市场
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + requireContext().packageName)
                                            )
                                        )
                                    }.create().show()
                            } else {
                                getPanelInfo(data)
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Resolves to <filesDir>/H5. It is lazy because requireContext only works once the fragment is
     * attached, so it must first be read after attach.
     */
    private val h5CacheDir by lazy {
        requireContext().filesDir.path + File.separator + "H5"
    }

    /**
     * 进入到H5
     * @param [data]
     */
    internal fun toH5Panel(data: DeviceBean) {
        // Looks for <filesDir>/H5/<productKey>/dist/index.html and opens the group or device panel
        // on that local file. If the file is missing, devices go to the detail page and groups do
        // nothing.
        dismissLoading()
        val path = h5CacheDir + File.separator + data.productKey + "/dist/index.html"

        val pageFile = File(path)
        if (pageFile.exists()) {
            (if (data.device_type == 1) {
                MxRouter.build("/page_device/GroupPanelActivity")
            } else {
                MxRouter.build("/page_device/DevicePanelActivity")
            })
                .withString("web_view_path", path)
                .withParcelable("device.bean", data)
                .navigation(requireContext())

        } else if (data.device_type != 1) {
            MxRouter.build("/page/device/detail").withString("iotId", data.iotId)
                .navigation(requireContext())
        }
    }

    protected fun getPanelInfo(data: DeviceBean) {
        // Groups have no product key of their own, so the first node's key is used to look up
        // panel info.
        val product = if (data.device_type == 1)
            data.nodes!![0].product_key!!
        else data.productKey
        val getPanelInfoFlow = deviceVM.getPanelInfoFlow(product)
        launchAndCollectIn(getPanelInfoFlow, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val json = it.data
                    val fromJson = if (json.isNullOrEmpty()) {
                        null
                    } else {
                        JsonUtil.fromJson(json, DevicePanelInfo::class.java)
                    }
                    // 无面板地址或版本一致时直接进入，否则下载
                    if (fromJson == null || fromJson.url == null) {
                        toH5Panel(data)
                    } else {
                        val panelVersion = DeviceManage.getPanelVersion(data.productKey)
                        // Compares case-insensitively, so "V1.2" and "v1.2" match; only a
                        // different version triggers a download.
                        if (panelVersion.equals(fromJson.version, true)) {
                            toH5Panel(data)
                        } else {
                            downloadH5(fromJson, data)
                        }
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    val json = it.data
                    val fromJson = if (json.isNullOrEmpty()) {
                        null
                    } else {
                        JsonUtil.fromJson(json, DevicePanelInfo::class.java)
                    }
                }
                // The error is logged, and unless onException handles the code, whatever panel is
                // already cached is opened.
                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    MXLog.w("getPanelInfo", "error code: $code, msg: $msg")
                    if (!onException(code)) {
                        toH5Panel(data)
                    }
                }
            }

        }
    }


    /**
     * Saves the zip as a file named after the product key under filesDir and unzips it into
     * <filesDir>/H5/<productKey>. Success and failure both end in toH5Panel, which dismisses the
     * loading indicator shown here.
     */
    private fun downloadH5(devicePanelInfo: DevicePanelInfo, data: DeviceBean) {
        showLoading()

        DownloadManager.url(devicePanelInfo.url)
            .file(requireContext().filesDir, File.separator + data.productKey + ".zip")
            .onStart { }
            .onSuccess {
                MXLog.d("downloadH5", "onSuccess")

                // The panel version is saved only after a successful unzip; an IOException stores
                // an empty version instead, so the cached copy is not recorded as current.
                if (it != null) {
                    try {
                        val fpath = h5CacheDir + File.separator + data.productKey
                        ZipUtils.unzipFile(it, fpath)
                        DeviceManage.savePanelVersion(data.productKey, devicePanelInfo.version)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        DeviceManage.savePanelVersion(data.productKey, "")
                    }
                    // The downloaded zip is deleted whether or not unzipping worked, and the
                    // download runs in lifecycleScope so it stops with the fragment.
                    File(it).delete()
                }

                toH5Panel(data)


            }
            .onError { _, _ ->
                // 下载失败时使用本地面板
                toH5Panel(data)
            }
            .download(lifecycleScope)
    }

    /**
     * Updates the dialog only when it is showing for the same iotId. Each property's list index
     * becomes the switch index in the dialog, so the order of propertys must match the dialog's
     * order.
     */
    @Throws(JSONException::class)
    protected fun notifyDataSwitchDialog(
        notifyIotId: String,
        propertys: List<PropertyBean>,
        json: JSONObject
    ) {
        switchDialog?.let { switchDialog ->
            if (switchDialog.isShowing && switchDialog.iotId == notifyIotId) {
                propertys.forEachIndexed { index, propertyBean ->
                    val identifier = propertyBean.identifier
                    // The mesh cache is flat {identifier: value}; a cloud report nests {identifier: {value}}.
                    val value = json.optJSONObject(identifier)?.opt("value") ?: json.opt(identifier)
                    // Missing or non-numeric values leave that switch unchanged; numbers are
                    // truncated, so 1.0 sets state 1.
                    if (value is Number) switchDialog.switchChange(index, value.toInt())
                }
            }
        }
    }


    /**
     * Reports the version returned by the OTA activity for otaIotId; the empty collect only runs
     * the request and ignores its result.
     */
    private fun sendVersion(version: String) {
        val iotId = otaIotId ?: return
        val updateOTAVersion = deviceVM.updateOTAVersion(iotId, version)
        launchAndCollectIn(updateOTAVersion, Lifecycle.State.CREATED) {
        }
    }
}
