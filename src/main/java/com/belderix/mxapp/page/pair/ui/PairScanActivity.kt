/*
 * Runs the screen that scans for unprovisioned mesh devices and lets the user choose which ones to
 * pair next. Each onStart calls checkPermission, which clears the shared selection and the list,
 * shows or hides the Bluetooth and location prompts, and starts or stops the MXMesh scan. The view
 * model's autoFindDevices flow then fills the adapter. The chosen devices live in
 * PairDataCenter.pairDeviceList, which later Wi-Fi and pairing screens read; it holds at most
 * deviceCount items. When the intent carries "replaced.iotId", the screen switches to replace
 * mode: one tap picks a single device and leaves at once, and a 15-second timer shows the
 * not-found button.
 */
package com.belderix.mxapp.page.pair.ui

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.PermissionUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.AutoFindAdapter
import com.belderix.mxapp.page.pair.databinding.ActivityPairScanBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairUtils
import com.belderix.mxapp.page.pair.viewmodel.PairViewModel
import com.belderix.sdk.mesh.MXMesh
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * @description 配网设备搜索设备界面
 */
class PairScanActivity : MXBusinessActivity<ActivityPairScanBinding>() {
    /**
     * Set only when the Bluetooth prompt row is shown. It picks the dialog title and decides
     * whether "go setting" opens the service reminder or requests BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT.
     */
    private var isGrantedBluePermission: Boolean = false
    /**
     * Same role as the Bluetooth flag, but for the location prompt, its dialog title and the
     * location permission request.
     */
    private var isGrantedLocationPermission: Boolean = false
    /**
     * Product keys passed in by the caller. When non-empty they filter found devices, and the
     * first key is sent on to the guide screen.
     */
    private var productKeyArray: ArrayList<String>? = null
    private val vm: PairViewModel by viewModels()
    private var locationListener: LocationListener? = null //定位监听
    /**
     * Fetched on first use, which is the first location lookup or the listener cleanup in
     * onDestroy.
     */
    private val locationManager: LocationManager by lazy { applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    /**
     * 配网的设备uuid 用于设备替换
     */
    var replacedIotId: String? = null

    /**
     * Created when initView attaches it to the RecyclerView, so it already exists when initData
     * may put it into replace mode.
     */
    internal val adapter: AutoFindAdapter by lazy {
        AutoFindAdapter(this)
    }

    override fun getLayoutBinding() = ActivityPairScanBinding.inflate(layoutInflater)

    /**
     * The order matters: initView attaches the adapter, initData sets productKeyArray and
     * replacedIotId, and only then does inject wire listeners that read those fields.
     */
    override fun onInit() {
        MeshSDKManage.setConnectProxy(false)
        initView()
        initData()
        inject()
    }

    private fun initView() {
        binding.toolbar.title(getString(R.string.mx_found_device))
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.addItemDecoration(RVLinearItemDecorationSpace(dp2px(12))) // 间隔
        binding.rvDevice.adapter = adapter

        val color: Int =
            ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.tvStateNofound.setBtnStokeColor(color)
        binding.tvStateNofound.setTextColor(color)
        binding.tvOneKeySelect.setBtnStokeColor(color)
        binding.tvOneKeySelect.setTextColor(color)
        binding.tvAdd.setBtnBackgroundColor(color)
    }

    private fun initData() {
        productKeyArray = intent.getStringArrayListExtra("product_key.list")
        replacedIotId = intent.getStringExtra("replaced.iotId")
        // With no device to replace, the cached Wi-Fi, location and replace info are cleared so
        // the session starts fresh. In replace mode the cached values are kept.
        if (replacedIotId.isNullOrEmpty()) {
            PairDataCenter.setCacheWifi(null, null)
            PairDataCenter.removeLocationCurrent()
            PairDataCenter.clearReplaceInfo()
        } else {
            //替换设备配网模式下 隐藏添加按钮
            binding.layoutSelect.visibility = View.GONE
            // The non-null assertions mean a replace-mode intent must carry a name and a room
            // name, or this line throws.
            val name = intent.getStringExtra("replaced.name")!!
            val roomName = intent.getStringExtra("replaced.roomName")!!
            // -1 is the default when the extra is absent, and it becomes a null room id below.
            val roomId = intent.getIntExtra("replaced.roomId", -1)
            PairDataCenter.setReplacedDeviceInfo(
                replacedIotId!!,
                name,
                roomName,
                if (roomId == -1) null else roomId
            )
            // The adapter also has to know about replace mode, not just this activity.
            adapter.setReplaceMode(true)
        }
    }

    private fun inject() {
        /**
         * 注册手机蓝牙的打开与关闭广播
         */
        val filter = IntentFilter()
        // 监听蓝牙的开关状态广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // 监听定位的开关状态广播
        if (Build.VERSION.SDK_INT < 31 || AppUtil.isHarmonyOs())
            // The location provider broadcast is registered only below SDK 31 or on HarmonyOS. On
            // other devices only Bluetooth state changes trigger a recheck here.
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        // Registered once per instance in onInit and unregistered in onDestroy, so the two must
        // stay paired.
        registerReceiver(broadcastReceiver, filter)
        binding.toolbar.left { finish() }

        /**
         * 过滤指定product
         */
        if (productKeyArray != null && productKeyArray!!.isNotEmpty())
            // The predicate returns false if productKeyArray has become null, so no device passes
            // in that case.
            vm.setFilter { productKeyArray?.contains(it.productKey) ?: false }

        lifecycleScope.launch {
            // CREATED keeps collection running while the activity is stopped and ends it only on
            // destroy.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                vm.autoFindDevices.collect {
                    // A found device joins the list; in normal mode the select/add row shows with it.
                    it?.let { bean -> adapter.add(bean) }
                    if (replacedIotId.isNullOrEmpty() && adapter.itemCount > 0) binding.layoutSelect.visibility = View.VISIBLE
                    // Runs on every emission, including null ones. In replace mode this also
                    // restarts the 15-second not-found countdown.
                    permissionGranted()
                }
            }
        }

        // In normal mode a tap toggles selection. In replace mode it picks the device and
        // navigates away.
        adapter.itemClick = { postion ->
            val item = adapter.data?.get(postion)
            if (item != null) {
                if (replacedIotId.isNullOrEmpty()) {
                    //普通配一对多模式
                    if (item.isSelected) {
                        // Deselecting removes the item from the shared list and clears its flag,
                        // keeping list and flags in step.
                        PairDataCenter.pairDeviceList.remove(item)
                        item.isSelected = false
                        adapter.notifyItemChanged(postion)
                    } else if (PairDataCenter.pairDeviceList.size < deviceCount) {
                        // Reached only while fewer than deviceCount are selected. At 30, tapping
                        // an unselected item changes nothing except refreshing the counter.
                        item.isSelected = true
                        adapter.notifyItemChanged(postion)
                        // The contains check keeps the shared list free of duplicates.
                        if(!PairDataCenter.pairDeviceList.contains(item))
                            PairDataCenter.pairDeviceList.add(item)
                    }
                    // The counter shows the selected count against deviceCount, for example 3 of
                    // 30.
                    binding.tvOneKeySelect.text = String.format(
                        getString(R.string.mx_provision_select_all),
                        PairDataCenter.pairDeviceList.size,
                        deviceCount
                    )
                } else {
                    //设备替换配网模式  只选择一个 立即跳转
                    if (PairDataCenter.pairDeviceList.isEmpty()) {
                        // Acts only while the list is empty, so extra taps before finish() have no
                        // effect.
                        PairDataCenter.pairDeviceList.add(item)
                        // Devices with a Wi-Fi link type go to Wi-Fi entry, carrying the replaced
                        // id; all other devices go straight to replacement pairing.
                        if (PairUtils.includeWIFI(item.linkTypeId))   //选择wifi输入页面
                            MxRouter.build("/page_pair/PairWIFIActivity")
                                .withString("replaced.iotId", replacedIotId!!)
                                .withBoolean(
                                    "wifi_required",
                                    PairUtils.includeWIFIRequired(item.linkTypeId)
                                ).navigation(this@PairScanActivity)
                        else
                            MxRouter.build("/page_pair/ReplacePairingActivity")
                                .navigation(this@PairScanActivity)
                        // The scan screen closes, so returning from the next screen does not come
                        // back here.
                        finish()
                    }
                }
            }
        }

        binding.layoutOpenLocation.setOnClickListener {
            operationLocalDialog()
        }

        binding.layoutOpenBle.setOnClickListener {
            operationBluetoothDialog()
        }

        binding.tvOneKeySelect.setOnClickListener {
            // Free slots left. For example, with 25 already selected and 10 unselected rows, only
            // the first 5 unselected rows get selected.
            var remainCount = deviceCount - PairDataCenter.pairDeviceList.size
            // With all slots taken, the button does nothing and the counter is not touched.
            if (remainCount == 0) return@setOnClickListener
            it.isEnabled = false
            adapter.data?.forEach { bean ->
                if (remainCount != 0) {
                    // Rows that are already selected, or already in the list, are skipped without
                    // using up a slot.
                    if (!bean.isSelected && !PairDataCenter.pairDeviceList.contains(bean)) {
                        bean.isSelected = true
                        PairDataCenter.pairDeviceList.add(bean)
                        remainCount -= 1
                    }
                } else {
                    // Once the slots are used up, this returns from the lambda, and the remaining
                    // rows are left as they are.
                    return@forEach
                }
            }
            // A full refresh is used because any number of rows may have changed.
            adapter.notifyDataSetChanged()
            binding.tvOneKeySelect.text = String.format(
                getString(R.string.mx_provision_select_all),
                PairDataCenter.pairDeviceList.size,
                deviceCount
            )
            it.isEnabled = true
        }

        /**
         * 如果有需要输入wifi 则跳转到wifi输入页面
         * 否则直接跳转到下一页进行配网
         */
        binding.tvAdd.setOnClickListener {
            // Nothing happens until at least one device is selected.
            if (PairDataCenter.pairDeviceList.isEmpty()) return@setOnClickListener
            var needWIFI = false
            var isRequired = false
            // Selected devices are checked for Wi-Fi only when no SSID is cached. With a cached
            // SSID, needWIFI stays false and the flow goes straight to PairingActivity.
            if (PairDataCenter.cacheSSID.isNullOrEmpty()) {
                // The label lets the loop stop at the first selected device whose Wi-Fi is
                // required, since no later device can make isRequired any stricter.
                run breaking@{
                    adapter.data?.forEach {
                        if (it.isSelected) {
                            if (PairUtils.includeWIFI(it.linkTypeId)) {
                                needWIFI = true
                                if(PairUtils.includeWIFIRequired(it.linkTypeId)){
                                    isRequired = true
                                    return@breaking//wifi 必填 则直接返回不进行遍历
                                }
                            }
                        }
                    }
                }
            }

            // isRequired is true only if some selected device needs Wi-Fi; devices where it is
            // optional leave it false.
            if (needWIFI)
                MxRouter.build("/page_pair/PairWIFIActivity").withBoolean("wifi_required", isRequired)
                    .navigation(this@PairScanActivity)
            else
                MxRouter.build("/page_pair/PairingActivity").navigation(this)
        }

        binding.tvStateNofound.setOnClickListener {
            // The guide screen needs the first product key, so the button does nothing when there
            // are no keys.
            if (productKeyArray.isNullOrEmpty()) return@setOnClickListener
            // The button is hidden before leaving; in replace mode the timeout runnable can show
            // it again.
            binding.tvStateNofound.visibility = View.GONE
            MxRouter.build("/page_pair/PairGuideActivity").withString("product_key",productKeyArray!![0])
                .withStringArrayList("product_key.list", productKeyArray!!)
                .withString("replaced.iotId", replacedIotId).navigation(this)
        }
    }

    /**
     * Called from onStart, from the broadcast receiver and after permission grants. Because it
     * first clears the selection and the list, every state change restarts the scan from empty.
     */
    internal fun checkPermission() {
        clearDataAndNotify()
        val permissionUtil = PermissionUtil
        permissionUtil.checkFindBlePermission(
            applicationContext
        ) { isLocationPermission, isLocationEnable, isBluePermission, isBlueEnable ->

            if (isBluePermission && isBlueEnable) binding.layoutOpenBle.visibility =
                View.GONE
            else {
                binding.layoutOpenBle.visibility = View.VISIBLE
                isGrantedBluePermission = isBluePermission
            }

            if (isLocationPermission && isLocationEnable) binding.layoutOpenLocation.visibility =
                View.GONE
            else {
                binding.layoutOpenLocation.visibility = View.VISIBLE
                isGrantedLocationPermission = isLocationPermission
            }

            // Scanning starts only when both permissions are granted and both services are on, and
            // only for the two listed service UUIDs. Any other case stops the scan.
            if (isLocationPermission && isLocationEnable && isBluePermission && isBlueEnable) {
                permissionGranted()
                MXMesh.startScanUnprovisioned(
                   listOf(UUID.fromString("00000922-0000-1000-8000-00805F9B34FB"),
                        UUID.fromString("000001A8-0000-1000-8000-00805F9B34FB"))
                )
            } else {
                permissionDenied()
                MXMesh.stopScan()
            }

            // Both branches hide the select row, because the list was just cleared; the collector
            // shows it again when a device arrives.
            binding.tvSearchTip.visibility = View.VISIBLE
            binding.tvStateTip.visibility = View.VISIBLE
            binding.layoutSelect.visibility = View.GONE
        }
    }

    /**
     * Also runs on every device emission, so each step below must be safe to repeat.
     */
    private fun permissionGranted() {
        binding.tvSearchTip.text = getString(R.string.mx_provision_searching)
        binding.tvStateTip.text = getString(R.string.mx_provision_ensure_device_state)
        binding.waterWave.setColor(
            ContextCompat.getColor(
                applicationContext,
                AppConfigManager.appColorRes
            )
        )
        // A tag of 1 means the wave animation has already been started once, so later calls resume
        // it instead of starting it again.
        if (binding.waterWave.tag == 1) {
            binding.waterWave.resume()
        } else {
            binding.waterWave.start()
            binding.waterWave.tag = 1
        }
        binding.waterWave.visibility = View.VISIBLE

        /*
         * 授权之后 去获取定位信息
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (XXPermissions.isGranted(
                    MXBusinessApplication.mxBusinessApp,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
            ) {
                if (PermissionUtil.isLocationEnable(applicationContext)) {
                    // A location lookup is made only when no latitude is cached yet.
                    if (PairDataCenter.locationLatitude.isNullOrEmpty())
                        initLocationInfo()
                }
            }
        } else {
            if (PairDataCenter.locationLatitude.isNullOrEmpty())
                initLocationInfo()
        }

        if (!replacedIotId.isNullOrEmpty()) {
            // The runnable is created once. Later calls remove the pending post before posting
            // again, so only one timeout is ever pending and each call restarts the 15-second
            // wait.
            if (replaceModeFoundTimeoutRun == null)
                replaceModeFoundTimeoutRun = Runnable {
                    binding.tvStateNofound.visibility =
                        if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                }
            else
                handler.removeCallbacks(replaceModeFoundTimeoutRun!!)

            // After 15 seconds, the not-found button appears only if the list is still empty.
            handler.postDelayed(replaceModeFoundTimeoutRun!!,15000L)
        }

    }

    /**
     * Kept so that later calls and onDestroy can cancel the pending post.
     */
    private var replaceModeFoundTimeoutRun: Runnable? = null
    /**
     * Bound to the main looper, so the timeout runnable can touch views directly.
     */
    private val handler: Handler by lazy { Handler(mainLooper) }

    /**
     * Uses the last known network location if there is one. Otherwise it registers one network
     * listener, with a minimum of 3000 ms and 1000 m, whose first update goes to updateLocation.
     */
    private fun initLocationInfo() {
        val last =
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (last == null) {
            // The null check stops repeated permissionGranted calls from registering more than one
            // listener.
            if (locationListener == null) {
                locationListener = LocationListener { theLocation -> updateLocation(theLocation) }
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    3000,
                    1000f,
                    locationListener!!
                )
            }
        } else
            updateLocation(last)
    }

    /**
     * The listener is removed on the first fix, so a single location per lookup is enough.
     */
    private fun updateLocation(location: Location) {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener!!)
            locationListener = null
        }

        // A fix with latitude 0 is not saved, even though the listener has already been
        // removed.
        if (location.latitude != 0.0) {
            PairDataCenter.saveLocationCurrent(
                location.latitude,
                location.longitude
            )
        }
    }

    /**
     * Puts back the "prepare" texts and hides the paused wave until permissions and services are
     * all in place.
     */
    private fun permissionDenied() {
        binding.tvSearchTip.text = getString(R.string.mx_provision_search_prepare)
        binding.tvStateTip.text = getString(R.string.mx_permission_ble_location)
        binding.waterWave.pause()
        binding.waterWave.visibility = View.GONE
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { theIntent ->
                when (theIntent.action) {
                    // A missing state extra maps to ERROR and falls into the empty else branch.
                    BluetoothAdapter.ACTION_STATE_CHANGED -> when (theIntent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )) {
                        // Turning Bluetooth off and turning it on both rerun the full check, which
                        // shows the prompt or restarts the scan.
                        BluetoothAdapter.STATE_OFF -> {
                            MXLog.d("PairScanActivity", "手机蓝牙已关闭")
                            checkPermission()
                        }
                        BluetoothAdapter.STATE_ON -> {
                            MXLog.d("PairScanActivity", "手机蓝牙打开")
                            checkPermission()
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> MXLog.d(
                            "PairScanActivity",
                            "手机蓝牙正在打开"
                        )

                        // The scan and any mesh connection are stopped while the adapter is still
                        // shutting down; the later STATE_OFF then reruns the check.
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            MXLog.d("PairScanActivity", "手机蓝牙正在关闭")
                            MXMesh.stopScan()
                            MXMesh.disConnect()
                        }
                        else -> {}
                    }
                    // Any change to the location providers reruns the check, so the location
                    // prompt follows the current setting.
                    LocationManager.PROVIDERS_CHANGED_ACTION -> {
                        //当位置服务条件改变时发送此广播
                        checkPermission()
                    }
                }
            }
        }
    }

    /**
     * Resets the shared selection, the visible rows and the view model's found-device data
     * together, so the three stay in step.
     */
    private fun clearDataAndNotify() {
        PairDataCenter.pairDeviceList.clear()
        adapter.clearData()
        vm.clearFoundDeviceFilterData()
    }


    /**
     * Each time the screen becomes visible, the check runs again and scan data is registered with
     * the view model.
     */
    override fun onStart() {
        super.onStart()
        checkPermission()
        vm.registerScanProvisioningData()
    }

    /**
     * Scanning and discovery stop whenever the screen is hidden; the next onStart restarts them
     * through checkPermission.
     */
    override fun onStop() {
        MXMesh.stopScan()
        vm.stopDiscoveryDevice()
        binding.waterWave.pause()
        binding.waterWave.visibility = View.GONE
        super.onStop()
    }

    //获取定位服务权限弹框
    private fun operationLocalDialog() {
        // The title says location is switched off when the permission is already granted, and says
        // it was denied otherwise.
        val title: String = if (isGrantedLocationPermission) {
            getString(R.string.mx_permission_location_switch_off)
        } else {
            getString(R.string.mx_permission_location_denied)
        }
        MXDialog.Builder(this)
            .title(title)
            .content(
                String.format(
                    getString(R.string.mx_permission_location_switch_off_des),
                    AppConfigManager.appName
                )
            )
            .leftButton(getString(R.string.mx_cancel)) { dialog: MXDialog, _: String ->
                dialog.dismiss()
            }
            .rightButton(
                getString(R.string.mx_go_setting)
            ) { dialog: MXDialog, _: String ->
                dialog.dismiss()
                // With the permission granted, only the location service needs turning on, so the
                // user is sent to the service reminder instead of a permission request.
                if (isGrantedLocationPermission) {
                    PermissionUtil.remindStartLocateService(this)
                } else {
                    //申请定位权限
                    XXPermissions.with(this)
                        .permission(
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.ACCESS_COARSE_LOCATION
                        ).request(object : OnPermissionCallback {
                            // Only a grant is handled. A denial leaves the prompt visible until
                            // the next check.
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                checkPermission()
                            }
                        })
                }
            }
            .create().show()
    }

    private fun operationBluetoothDialog() {
        val title: String = if (isGrantedBluePermission) {
            getString(R.string.mx_permission_ble_switch_off)
        } else {
            getString(R.string.mx_permission_ble_denied)
        }
        MXDialog.Builder(this)
            .title(title)
            .content(
                String.format(
                    getString(R.string.mx_permission_ble_switch_off_des),
                    AppConfigManager.appName
                )
            )
            .leftButton(getString(R.string.mx_cancel)) { dialog: MXDialog, _: String ->
                dialog.dismiss()
            }
            .rightButton(
                getString(R.string.mx_go_setting)
            ) { dialog: MXDialog, _: String ->
                dialog.dismiss()
                // With the Bluetooth permission granted, only the adapter needs turning on;
                // otherwise the scan and connect permissions are requested.
                if (isGrantedBluePermission) {
                    PermissionUtil.remindStartBlueService(this)
                } else {
                    //申请蓝牙权限
                    XXPermissions.with(this)
                        .permission(
                            Permission.BLUETOOTH_SCAN,
                            Permission.BLUETOOTH_CONNECT
                        ).request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                checkPermission()
                            }
                        })
                }
            }
            .create().show()
    }

    /**
     * Cancels the pending timeout, removes any location listener, stops the animation and
     * unregisters the receiver before the activity is destroyed.
     */
    override fun onDestroy() {
        replaceModeFoundTimeoutRun?.let { handler.removeCallbacks(it) }
        locationListener?.let { locationManager.removeUpdates(it) }
        locationListener = null
        binding.waterWave.stop()
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "PairScanActivity"
        /**
         * The most devices that can be selected in one session. Single taps, select-all and the
         * counter text all use this limit.
         */
        private const val deviceCount = 30
    }
}
