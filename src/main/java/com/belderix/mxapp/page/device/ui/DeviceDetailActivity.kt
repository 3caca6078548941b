/*
 * Shows and edits one device, loaded by the iotId intent extra, and finishes at once if that extra
 * is missing or empty. onInit first hides controls by role and group, then wires every click
 * handler, then starts the load; parseDeviceData fills deviceInfo, and most handlers do nothing
 * while it is still null. Name, room, favorite, OTA and delete actions each call DeviceViewModel
 * and collect the result, and two activity-result launchers bring back room choices and OTA
 * outcomes. Successful edits set homeDataRefresh, which onBackPressed posts to the
 * "home.data.refresh" bus when the user leaves.
 */
package com.belderix.mxapp.page.device.ui

import android.content.Intent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import coil.Coil
import coil.request.ImageRequest

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.WifiGroupDeviceListDialog
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ClipboardManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.compareVersion
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.databinding.ActivityDeviceDetailBinding
import com.belderix.sdk.mesh.MXMesh

import java.text.SimpleDateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import no.nordicsemi.android.mesh.transport.ProvisionedMeshNode

class DeviceDetailActivity : MXBusinessActivity<ActivityDeviceDetailBinding>() {

    /**
     * Each DeviceViewModel call returns a flow that is collected through launchAndCollectIn while
     * the activity is at least CREATED; only the unbind outcome arrives through the observed
     * unBindState instead.
     */
    private val vm by viewModels<DeviceViewModel>()
    /**
     * Stays null until the first successful load reaches parseDeviceData, which is why the click
     * handlers check it before acting.
     */
    private var deviceInfo: DeviceBean? = null
    /**
     * Set by a successful rename, a room change or a favorite tap, and posted only from
     * onBackPressed; while it is null, leaving the page posts nothing.
     */
    private var homeDataRefresh: HomeDataRefresh? = null
    /**
     * Holds -1 until the device loads. It is sent as room_id to the room picker, and a picked room
     * equal to it is ignored, so choosing the current room sends no request.
     */
    private var currentRoomId: Int = -1
    /**
     * Formats the bind time as a date without the time of day, and is built lazily on first use.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy/MM/dd")
    }
    /**
     * Holds the displayed name (nickName, or productName when nickName is empty) and prefills the
     * rename dialog; confirming the dialog replaces it with the trimmed input.
     */
    private var editName: String? = null
    /**
     * Gates the OTA item click; only showVersion and the OTA check error branch change it.
     */
    private var isNeedOta = false
    /**
     * A value of 2 routes the OTA tap to OTAMeshActivity and any other value to OTAFogActivity;
     * showVersion overwrites it with the server's ota_type.
     */
    private var otaType = 2

    /**
     * Handles the room picker result only when it is RESULT_OK with data and a room_id different
     * from currentRoomId. A device with a uuid, a positive room_address and a product marked
     * isPresetScene goes through writePresetRule; every other case calls updateDeviceRoom
     * directly. For example, if currentRoomId is 3, a returned room_id of 3 does nothing, while 7
     * with room_address 0 calls updateDeviceRoom(7, name).
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val intent = it.data
                if (intent != null) {
                    val roomId = intent.getIntExtra("room_id", -1)
                    if (currentRoomId != roomId) {
                        // Once the room differs, the result must carry room_name; without it the
                        // not-null assertion throws.
                        val roomName = intent.getStringExtra("room_name")!!
                        // A mesh device (one with a uuid) takes the preset-group write first.
                        if (!deviceInfo?.uuid.isNullOrEmpty()) {
                            // The default of -1 means no address, and any value of zero or below
                            // skips the mesh write.
                            val roomAddress = intent.getIntExtra("room_address", -1)
                            if (roomAddress > 0) {
                                // The product info is a JSON string looked up by productKey; if it
                                // does not parse to a ProductInfo, the room change is saved on the
                                // server only.
                                val productInfo = ProductInfoManager.getProductInfo(
                                    deviceInfo!!.productKey
                                )
                                val info =
                                    JsonUtil.fromJson(productInfo, ProductInfo::class.java)
                                if (info != null && info.isPresetScene) {
                                    writePresetRule(roomId, roomName, roomAddress)
                                } else {
                                    updateDeviceRoom(roomId, roomName)
                                }
                            } else {
                                updateDeviceRoom(roomId, roomName)
                            }
                        } else {
                            updateDeviceRoom(roomId, roomName)
                        }
                    }
                }
            }
        }

    /**
     * When the OTA page returns RESULT_OK with a version string, that version is reported through
     * sendVersion, which then checks again. Without a version, only the OTA state is checked
     * again.
     */
    private val otaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val version = it.data?.getStringExtra("version")
                if (version.isNullOrEmpty()) {
                    checkDeviceOtaVersion()
                } else {
                    sendVersion(version)
                }
            }
        }

    /**
     * Built once on first use and reused on every opening; its data and listener are set again
     * each time it is shown.
     */
    private val wifiGroupDialog: WifiGroupDeviceListDialog by lazy {
        WifiGroupDeviceListDialog()
    }

    override fun getLayoutBinding(): ActivityDeviceDetailBinding =
        ActivityDeviceDetailBinding.inflate(layoutInflater)

    /**
     * The order matters: checkViewState reads the role and the group_id extra before any data
     * arrives, inject wires the listeners, and only then does initData start the request whose
     * success fills deviceInfo.
     */
    override fun onInit() {
        val iotId = intent.getStringExtra("iotId")
        if (iotId.isNullOrEmpty()) {
            finish()
            return
        }
        binding.toolbar.title(getString(R.string.mx_device_detail))
        checkViewState()
        inject()
        initData(iotId)
    }

    private fun initData(iotId: String) {
        // Each emission drives the loading indicator. SUCCESS with a non-empty body is parsed into
        // a DeviceBean and handed to parseDeviceData; an empty or unparsable body leaves the page
        // unfilled. FILTER only hides the indicator. ERROR shows the message only when onException
        // does not handle the code.
        vm.getDeviceInfo(iotId).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val dataJson = it.data
                    val listBean = if (dataJson.isNullOrEmpty()) null else
                        JsonUtil.fromJson(dataJson, DeviceBean::class.java)
                    if (listBean != null) {
                        parseDeviceData(listBean)
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val dataJson = it.data
                    val dataBean = if (dataJson.isNullOrEmpty()) null else
                        JsonUtil.fromJson(dataJson, DeviceBean::class.java)
                    it.state.code
                    it.state.message
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    it.data
                    if (!onException(code)) {
                        showToast(msg.toString())
                    }
                }
            }
        }
    }

    /**
     * Applies three tiers. The user role hides every editing control; a positive group_id extra
     * hides replace, commonly and delete; any other case shows commonly, share and delete
     * according to the DeviceManage feature checks. parseDeviceData can later hide share again and
     * show the wifi group item.
     */
    private fun checkViewState() {
        binding.itemFeedback.isVisible = DeviceManage.isSupportDeviceFeedback()
        if (RoleManager.isUser()) {
            binding.itemRoomName.setEndIconGone()
            binding.itemOtaUpdate.setEndIconGone()
            binding.btnEditName.isVisible = false
            binding.itemDeviceReplace.isVisible = false
            binding.itemSceneAuto.isVisible = false
            binding.itemDeviceShare.isVisible = false
            binding.layoutCommonly.isVisible = false
            binding.btnDelete.isVisible = false
        } else if (intent.getIntExtra("group_id", 0) > 0){
            binding.itemDeviceReplace.isVisible = false
            binding.layoutCommonly.isVisible = false
            binding.btnDelete.isVisible = false
        } else {
            binding.layoutCommonly.isVisible = DeviceManage.isSupportSetCommonly()
            binding.itemDeviceShare.isVisible = DeviceManage.isSupportDeviceShare()
            binding.btnDelete.isVisible = DeviceManage.isSupportAddDevice()
        }
    }

    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }
        // 设备名称
        binding.btnEditName.setOnClickListener {
            if (deviceInfo == null) return@setOnClickListener
            // The dialog is prefilled with editName and rejects blank input or input longer than
            // 15 characters. Length is checked before trimming, so "abc " with a trailing space (4
            // characters) passes and is stored as "abc".
            MXDialog.Builder(this)
                .title(getString(R.string.mx_device_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(editName ?: "")
                .edittextBg(
                    generateStoke(
                        2,
                        ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()),
                        8
                    )
                )
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, data ->
                    if (data.isNullOrBlank()) {
                        ToastUtil.showToast(
                            this@DeviceDetailActivity,
                            getString(R.string.mx_no_input)
                        )
                        return@rightButton
                    }
                    if (data.length > 15) {
                        ToastUtil.showToast(
                            this@DeviceDetailActivity,
                            getString(R.string.mx_name_invalid)
                        )
                        return@rightButton
                    }
                    dialog.dismiss()
                    // editName takes the new value before the request, so the SUCCESS branch can
                    // show it in tvNickName.
                    editName = data.trim().toString()
                    deviceInfo?.let {
                        // The rename targets the loaded device's iotId; the label and the refresh
                        // flag change only when the server reports SUCCESS.
                        vm.setDeviceName(it.iotId, editName!!)
                            .launchAndCollectIn(this, Lifecycle.State.CREATED) { state ->
                                when (state.state.status) {
                                    NetState.Status.LOADING -> {
                                        loading(true)
                                    }

                                    NetState.Status.SUCCESS -> {
                                        loading(false)
                                        val dataJson = state.data
                                        val listBean = if (dataJson.isNullOrEmpty()) null else
                                            JsonUtil.fromJson(
                                                dataJson,
                                                Any::class.java
                                            )
                                        showToast(getString(R.string.mx_modify_succeed))
                                        binding.tvNickName.text = editName
                                        homeDataRefresh = HomeDataRefresh.DEVICE
                                    }

                                    NetState.Status.FILTER -> {
                                        loading(false)
                                        val dataJson = state.data
                                        val listBean = if (dataJson.isNullOrEmpty()) null else
                                            JsonUtil.fromJson(
                                                dataJson,
                                                Any::class.java
                                            )
                                        state.state.code
                                        state.state.message
                                    }

                                    NetState.Status.ERROR -> {
                                        loading(false)
                                        val code = state.state.code
                                        val msg = state.state.message
                                        state.data
                                        if (!onException(code)) {
                                            showToast(msg.toString())
                                        }
                                    }
                                }
                            }
                    }
                }
                .create().show()
        }
        // 设备标识
        binding.itemDeviceIdentify.setOnLongClickListener {
            // Copies the identifier text shown on the item. Returning true consumes the long press
            // so that no click follows.
            ClipboardManager.setTextToClip(
                this,
                binding.itemDeviceIdentify.getDescribeText()
            )
            showToast(getString(R.string.mx_copy_clipboard))
            true
        }
        // 设备房间
        binding.itemRoomName.setOnClickListener {
            // Users cannot change rooms. For others the picker opens with the current room
            // preselected, and its answer comes back through launcher.
            if (deviceInfo == null) return@setOnClickListener
            if (RoleManager.isUser()) return@setOnClickListener
            MxRouter.build("/page/room/roomSelectActivity")
                .withInt("room_id", currentRoomId)
                .withString("rightText", getString(R.string.mx_save))
                .navigation(this, launcher)
        }
        binding.itemWifiGroup.setOnClickListener {
            // The wifi group item is made visible only in parseDeviceData, for non-users whose
            // device has wifi_group_enable equal to 1.
            showWifiGroupDialog()
        }
        // 设备场景联动
        binding.itemSceneAuto.setOnClickListener {
            deviceInfo?.let {
                MxRouter.build("/page/scene/DeviceSceneActivity")
                    .withString("iotId", it.iotId)
                    .navigation(this)
            }
        }
        // 设备分享
        binding.itemDeviceShare.setOnClickListener {
            deviceInfo?.let {
                val iotIds = arrayListOf(it.iotId)
                MxRouter.build("/page/share/DeviceShareAccountActivity")
                    .withStringArrayList("iotids", iotIds)
                    .navigation(this)
            }
        }
        // 设备更换
        binding.itemDeviceReplace.setOnClickListener {
            toReplacePage()
        }
        // 设备更新
        binding.itemOtaUpdate.setOnClickListener {
            // Nothing happens unless showVersion has found a newer version. Both OTA pages report
            // back through otaLauncher, so the state is checked again when the page returns.
            if (RoleManager.isUser()) return@setOnClickListener
            if (isNeedOta) {
                deviceInfo?.let {
                    if (otaType == 2) {
                        MxRouter.build("/page/ota/OTAMeshActivity")
                            .withString("iotId", it.iotId)
                            .navigation(this, otaLauncher)
                    } else {
                        MxRouter.build("/page/ota/OTAFogActivity")
                            .withString("iotId", it.iotId)
                            .navigation(this, otaLauncher)
                    }
                }
            }
        }
        // 设置收藏状态
        binding.ivFavorite.setOnClickListener { v ->
            deviceInfo?.let { bean ->
                homeDataRefresh = HomeDataRefresh.DEVICE
                // The star flips at once and the request is sent without its result being observed
                // here, so the icon shows the requested state whether or not the server accepts
                // it.
                val newState = !v.isSelected
                v.isSelected = newState
                deviceFavoriteState(newState)
                vm.setDeviceShow(bean.iotId, newState)
            }
        }
        // 删除设备
        binding.btnDelete.setOnClickListener {
            // Confirming sends the unbind request for this one device; the outcome reaches the
            // unBindState observer below, not this dialog.
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_del_device_des))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                    dialog.dismiss()
                    deviceInfo?.let {
                        vm.unBindDevice(listOf(it.iotId))
                    }
                }
                .create().show()
        }
        // 删除设备监听
        vm.unBindState.observe(this) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val dataJson = it.data
                    val dataBean =
                        JsonUtil.fromJson(dataJson, Any::class.java)
                    deviceInfo?.let { d ->
                        val productInfo = ProductInfoManager.getProductInfo(d.productKey)
                        val info =
                            JsonUtil.fromJson(productInfo, ProductInfo::class.java)
                        if (info == null || !info.isGateWay()) {
                            // The mesh node is looked up by the device uuid; with no matching
                            // node, no reset is done.
                            val node: ProvisionedMeshNode? = MXMesh.getNode(d.uuid)
                            if (node != null) {
                                MXMesh.resetNode(node)
                            }
                        }
                    }
                    LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
                    MxRouter.build("/page_start/MainActivity").navigation(this)
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val dataJson = it.data
                    val hookRes = JsonUtil.fromJson(dataJson, Any::class.java)
                    it.state.code
                    it.state.message
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    it.data
                    if (!onException(code)) {
                        showToast(msg.toString())
                    }
                }
            }
        }

        binding.itemFeedback.setOnClickListener {
            if (deviceInfo == null) return@setOnClickListener
            // The feedback page gets the nickname, or the product name when the nickname is empty,
            // plus the product key and an faq.type of 1.
            MxRouter.build("/page/feedback/FeedbackEditActivity")
                .withString(
                    "product.name",
                    if (deviceInfo!!.nickName.isNullOrEmpty())
                        deviceInfo!!.productName
                    else
                        deviceInfo!!.nickName
                )
                .withString(
                    "product.key",
                    deviceInfo!!.productKey
                )
                .withInt("faq.type", 1)
                .navigation(this)
        }
    }

    /**
     * Sets both the star image and the selected flag, because the favorite click handler reads
     * isSelected to decide the next state.
     */
    private fun deviceFavoriteState(newState: Boolean) {
        if (newState) {
            binding.ivFavorite.setImageResource(android.R.drawable.btn_star_big_on)
            binding.ivFavorite.isSelected = true
        } else {
            binding.ivFavorite.setImageResource(android.R.drawable.btn_star_big_off)
            binding.ivFavorite.isSelected = false
        }
    }

    /**
     * Requests the V3 upgrade info for the loaded device. SUCCESS passes the parsed bean to
     * showVersion, and an empty body passes null, which clears the red point. ERROR also clears
     * it. LOADING is ignored, so this check shows no spinner. Callers are parseDeviceData,
     * otaLauncher and sendVersion.
     */
    private fun checkDeviceOtaVersion() {
        deviceInfo?.let {
            vm.getOtaUpgradeInfoV3(it.iotId)
                .launchAndCollectIn(this, Lifecycle.State.CREATED) { state ->
                    when (state.state.status) {
                        NetState.Status.SUCCESS -> {
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    DeviceOtaV3Bean::class.java
                                )
                            showVersion(listBean)
                        }

                        NetState.Status.FILTER -> {
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    DeviceOtaV3Bean::class.java
                                )
                            state.state.code
                            state.state.message
                        }

                        NetState.Status.ERROR -> {
                            val code = state.state.code
                            val msg = state.state.message
                            state.data
                            isNeedOta = false
                            binding.itemOtaUpdate.setShowRedPoint(false)
                        }

                        else -> Unit
                    }
                }
        }
    }

    private fun toReplacePage() {
        deviceInfo?.let {
            // The pairing scan is limited to this device's product key and carries the old
            // device's iotId, name and room so the replacement can take them over.
            MxRouter.build("/page_pair/PairScanActivity")
                .withStringArrayList("product_key.list", arrayListOf(it.productKey))
                .withString("replaced.iotId", it.iotId)
                .withString(
                    "replaced.name",
                    if (it.nickName.isNullOrEmpty()) it.productName else it.nickName
                )
                .withString("replaced.roomName", it.roomName)
                .withInt("replaced.roomId", it.roomId)
                .navigation(this)
        }
    }

    /**
     * deviceInfo is assigned first because checkDeviceOtaVersion, called a few lines later, reads
     * it.
     */
    private fun parseDeviceData(device: DeviceBean) {
        deviceInfo = device
        if (device.wifi_group_enable == 1 && !RoleManager.isUser()) {
            binding.itemWifiGroup.isVisible = true
        }
        checkDeviceOtaVersion()
        // The show field is checked both as a Boolean and as a Number; for example true, 1 or 1.0
        // all mark the device as a favorite, and 0 or null do not.
        deviceFavoriteState(device.show == true || (device.show as? Number)?.toInt() == 1)
        // The current firmware version is shown on the OTA item, with an empty string when it is
        // null.
        binding.itemOtaUpdate.setDescribeText(
            device.firmwareVersion ?: ""
        ).setEndIconGone()
        if (device.bindTime == null) {
            binding.tvDeviceAddTime.isVisible = false
        } else {
            // bindTime is multiplied by 1000 before formatting, so it is read as seconds; for
            // example 86400 becomes 86 400 000 ms.
            binding.tvDeviceAddTime.text = String.format(
                getString(R.string.mx_added_time),
                formatter.format((device.bindTime!!) * 1000)
            )
        }
        // A shareType of 0 hides sharing even when checkViewState showed it.
        if (device.shareType == 0) {
            binding.itemDeviceShare.isVisible = false
        }

        // 设备图标
        binding.ivDeviceIcon.apply {
            // Coil loads the product image asynchronously into the icon view.
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context).data(
                    device.productImage
                ).target(this).build()
            )
        }
        editName = if (device.nickName.isNullOrEmpty()) device.productName else device.nickName
        binding.tvNickName.text = editName

        currentRoomId = device.roomId
        // A null or empty room name shows the "not set" string.
        binding.itemRoomName.setDescribeText(
            device.roomName.orEmpty().ifEmpty {
                getString(R.string.mx_no_set)
            }
        )
        binding.itemDeviceIdentify.setDescribeText(device.deviceName)
        // For non-users, a gateway product hides scene automation, and the gateway settings item
        // is hidden for categoryId values 140301 to 140303 inclusive. For any other category the
        // item is shown and opens the settings page with the uuid, product key and the product
        // info's categoryId. Non-gateway products show scene automation. For users, checkViewState
        // already hid it.
        if (!RoleManager.isUser()) {
            val productInfo = ProductInfoManager.getProductInfo(device.productKey)
            val info = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
            if (info != null && info.isGateWay()) {
                binding.itemSceneAuto.visibility = View.GONE
                if (device.categoryId in 140301..140303) {
                    binding.itemGateway.visibility = View.GONE
                } else {
                    binding.itemGateway.visibility = View.VISIBLE
                    binding.itemGateway.setOnClickListener {
                        MxRouter
                            .build("/page/device/DeviceDetailGatewaySettingActivity")
                            .withString("uuid", device.uuid)
                            .withString("product_key", device.productKey)
                            .withInt("product_category", info.categoryId)
                            .navigation(this)
                    }
                }
            } else {
                binding.itemSceneAuto.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Decides whether an upgrade is offered. A null bean or an empty version offers none. When
     * ota_type is 1, the upgrade is also offered only if need_app_confirm is true. Otherwise an
     * upgrade is offered only when compareVersion(current_version, version) returns exactly 1, so
     * 0 or -1 clears the red point.
     */
    private fun showVersion(data: DeviceOtaV3Bean?) {
        if (data == null) {
            isNeedOta = false
            binding.itemOtaUpdate.setShowRedPoint(false)
            return
        }
        otaType = data.ota_type
        if (data.version.isEmpty()) {
            binding.itemOtaUpdate.setShowRedPoint(false)
            isNeedOta = false
        } else {
            if (otaType == 1) {
                if (!data.need_app_confirm) {
                    binding.itemOtaUpdate.setShowRedPoint(false)
                    isNeedOta = false
                    return
                }
            }
            val need = compareVersion(data.current_version, data.version) == 1
            if (need) {
                isNeedOta = true
                otaType = data.ota_type
                binding.itemOtaUpdate.setShowRedPoint(true)
            } else {
                binding.itemOtaUpdate.setShowRedPoint(false)
                isNeedOta = false
            }
        }
    }

    /**
     * The toolbar's back arrow also comes here, so both ways back post any pending refresh once
     * before the activity closes.
     */
    override fun onBackPressed() {
        homeDataRefresh?.let {
            LiveDataBus.with("home.data.refresh").postValue(homeDataRefresh)
        }
        super.onBackPressed()
    }

    /**
     * Reports the version returned by the OTA page. SUCCESS and ERROR both run
     * checkDeviceOtaVersion again, so the red point follows the server's state either way.
     */
    private fun sendVersion(version: String) {
        deviceInfo?.let {
            vm.updateOTAVersion(it.iotId, version)
                .launchAndCollectIn(this@DeviceDetailActivity, Lifecycle.State.CREATED) { state ->
                    when (state.state.status) {
                        NetState.Status.LOADING -> Unit
                        NetState.Status.SUCCESS -> {
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    Any::class.java
                                )
                            MXLog.i("OtaMeshActivity", "sendOtaVersion success")
                            checkDeviceOtaVersion()
                        }

                        NetState.Status.FILTER -> {
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    Any::class.java
                                )
                            state.state.code
                            state.state.message
                        }

                        NetState.Status.ERROR -> {
                            val code = state.state.code
                            val msg = state.state.message
                            state.data
                            if (!onException(code)) {
                                showToast(msg.toString())
                            }
                            checkDeviceOtaVersion()
                        }
                    }
                }
        }
    }

    /**
     * The elvis return leaves the whole function when iotId is null. On SUCCESS the room label,
     * currentRoomId and the refresh flag change together; on any failure the old room stays shown
     * and stays the one compared against the next picker result.
     */
    private fun updateDeviceRoom(roomId: Int, roomName: String) {
        deviceInfo?.let {
            val iotId = it.iotId ?: return
            vm.setDeviceRoom(iotId, roomId)
                .launchAndCollectIn(this@DeviceDetailActivity, Lifecycle.State.CREATED) { state ->
                    when (state.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    Any::class.java
                                )
                            // The label and currentRoomId both follow the saved room.
                            currentRoomId = roomId
                            binding.itemRoomName.setDescribeText(roomName)
                            homeDataRefresh = HomeDataRefresh.DEVICE
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val dataJson = state.data
                            val listBean = if (dataJson.isNullOrEmpty()) null else
                                JsonUtil.fromJson(
                                    dataJson,
                                    Any::class.java
                                )
                            state.state.code
                            state.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = state.state.code
                            val msg = state.state.message
                            state.data
                            if (!onException(code)) {
                                showToast(msg.toString())
                            }
                        }
                    }
                }
        }
    }

    private fun writePresetRule(roomId: Int, roomName: String, roomAddress: Int) {
        // The loading shown here is hidden on the failure paths below; on success,
        // updateDeviceRoom takes over the indicator.
        showLoading()
        // The room address is written as four uppercase hex digits, for example 49153 as "C001",
        // before stringReversedToLittleEndian converts it.
        val address: String = MeshSDKManage
            .stringReversedToLittleEndian(String.format("%04X", roomAddress))
        MeshSDKManage
            .setMsg(
                "15", deviceInfo!!.uuid, "80$address",
                object : MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        // The first byte of the reply is skipped and the remaining bytes are read
                        // as one integer; for a 3-byte reply, bytes 1 and 2 are copied and
                        // converted.
                        val data = resultMap["data"] as ByteArray
                        val genericData = ByteArray(data.size - 1)
                        System.arraycopy(data, 1, genericData, 0, genericData.size)
                        // Only a zero result goes on to save the room on the server; any other
                        // value shows the save-failed toast and keeps the old room.
                        if (ByteUtil.bytesToInt(genericData) == 0) {
                            updateDeviceRoom(roomId, roomName)
                        } else {
                            // The failure path switches to the main dispatcher to touch the UI
                            // from this callback.
                            lifecycleScope.launch(Dispatchers.Main) {
                                dismissLoading()
                                showToast(getString(R.string.mx_save_failed))
                            }
                        }
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        super.onError(callbackMsg)
                        // lifecycleScope runs on the main dispatcher by default, so the UI updates
                        // here happen on the main thread.
                        lifecycleScope.launch {
                            dismissLoading()
                            showToast(getString(R.string.mx_save_failed))
                        }
                    }
                },
                true,
                true
            )
    }

    private fun showWifiGroupDialog() {
        // Inside run, this is the DeviceBean, so productKey and categoryId come from the device,
        // and the activity must be named explicitly for navigation.
        deviceInfo?.run {
            wifiGroupDialog.setData(
                0,
                productKey,
                null
            )
            wifiGroupDialog.show(
                supportFragmentManager, "wifiGroupDialog"
            )
            // The listener receives the chosen devices, and their iotIds go to the group creation
            // page together with this device's product key and category.
            wifiGroupDialog.setWifiGroupListener {
                MxRouter.build("/page/device/CreateWifiGroupActivity")
                    .withString("product_key", productKey)
                    .withStringArray("iotIds", it.map { it.iotId }.toTypedArray())
                    .withInt("categoryId", categoryId)
                    .navigation(this@DeviceDetailActivity)
            }
        }
    }
}
