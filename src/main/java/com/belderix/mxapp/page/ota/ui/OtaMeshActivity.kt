/*
 * Runs the screen that upgrades one mesh device's firmware over the air, with an OtaMeshManager
 * doing the transfer and the activity driving the UI. onInit reads the device id from the intent
 * and fetches the OTA package info and device details in parallel. Those results are handed to the
 * manager through setDeviceOtaBean and setUUID. A broadcast receiver restarts or stops proxy
 * scanning as Bluetooth or location state changes. After the user confirms a note dialog, the
 * manager reports integer step codes back through a callback, which drive the step list, the
 * animated progress button, the failure dialogs and the final result returned to the caller.
 */
package com.belderix.mxapp.page.ota.ui

import android.animation.ValueAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.PermissionUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.ota.R
import com.belderix.mxapp.page.ota.adapter.OtaUpgradeProgressAdapter
import com.belderix.page.ota.databinding.ActivityOtaMeshBinding
import com.belderix.mxapp.page.ota.utils.OtaMeshManager
import com.belderix.sdk.mesh.MXMesh
import com.realsil.sdk.dfu.support.IOtaListener
import kotlinx.coroutines.launch

/**
 * Also implements IOtaListener, but its overrides at the end of the class only log.
 */
class OtaMeshActivity : MXBusinessActivity<ActivityOtaMeshBinding>(), IOtaListener {

    companion object {
        private const val TAG = "OtaMeshActivity"
    }

    /**
     * Created in initOtaManager, which onInit calls first; onDestroy and onBackPressed use it
     * unguarded, so both expect onInit to have run.
     */
    private lateinit var otaMeshManager: OtaMeshManager

    private val deviceViewModel: DeviceViewModel by viewModels()

    /**
     * Three states: null before any attempt, true while an upgrade runs, false after a failure,
     * reset or completion. The button handler ignores taps only when this is exactly true.
     */
    private var isStarting: Boolean? = null

    //升级完成
    private var isComplete = false

    //版本号立即更新
    private var newVersion: String? = null

    /**
     * Set by initData, which throws if the "iotId" extra is missing, so the fetches in onInit
     * never run without an id.
     */
    private lateinit var iotId: String

    private lateinit var productName: String

    private lateinit var productImage: String

    /**
     * One adapter row per entry of the string array; the step codes 0 to 5 from the manager are
     * used as row positions.
     */
    private val steps: List<String> by lazy {
        resources.getStringArray(R.array.mesh_ota_upgrade_steps).toList()
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the adapter must only be touched from one
     * thread. It is first created in initView.
     */
    private val adapter: OtaUpgradeProgressAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OtaUpgradeProgressAdapter(this).apply { setData(steps) }
    }

    /**
     * Fills one 20-point slice of the button progress over 3000 ms. For example, step 2 sets
     * stepValue to 40, so the button runs from 40 to 60, and at fraction 0.5 it shows 40 + 10 =
     * 50. The listener reads binding and stepValue only when frames run, so declaring it before
     * them is fine.
     */
    private val animation = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val fraction = it.animatedValue as Float
            // toInt truncates, so the last frame reaches stepValue + 20 only when the fraction is
            // exactly 1.
            binding.btnNext.setProgress(stepValue + (fraction * 20).toInt())
                .setText(getString(R.string.mx_upgrading)).postInvalidate()

        }
    }

    override fun getLayoutBinding(): ActivityOtaMeshBinding {
        return ActivityOtaMeshBinding.inflate(layoutInflater)
    }

    /**
     * Base of the current progress slice; written only by calProgress as step * 20.
     */
    private var stepValue = 0

    /**
     * Order matters here. The manager must exist before the fetch results arrive and call into it,
     * and initData must set iotId and the product extras before initView and the fetches use them.
     */
    override fun onInit() {
        //连接设备状态重置为false
        MeshSDKManage.setConnectProxy(false)
        initOtaManager()
        initData()
        initView()
        initEvent()
        // Both requests run concurrently and finish in any order. Either one can disable the Next
        // button on FILTER or ERROR.
        fetchOtaUpgradeInfo(iotId)
        fetchDeviceDetail(iotId)


        //注册广播
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Location-provider changes are listened for only below Android 12 (S), or when
        // AppUtil.isHarmonyOs() is true. Elsewhere only Bluetooth state changes retrigger the scan
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || AppUtil.isHarmonyOs()) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, filter)

        //检测权限后连接设备
        checkPermissionAndStartMesh()
    }


    /**
     * Undoes the setConnectProxy(false) done at the start of onInit, and frees the manager's
     * resources before the activity is torn down.
     */
    override fun onDestroy() {
        //解除注册广播
        MeshSDKManage.setConnectProxy(true)
        unregisterReceiver(broadcastReceiver)
        otaMeshManager.release()
        super.onDestroy()
    }

    //广播监听
    private val broadcastReceiver = object : BroadcastReceiver() {

        // STATE_OFF and STATE_ON both rerun the permission check, which starts proxy scanning if
        // every check passes and stops it otherwise. TURNING_OFF only stops the scan and
        // disconnects when a proxy is marked connected. Any other state, including the ERROR
        // default, is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let {
                when (it) {
                    LocationManager.PROVIDERS_CHANGED_ACTION -> {
                        //定位状态改变
                        checkPermissionAndStartMesh()
                    }

                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        when (intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR
                        )) {
                            BluetoothAdapter.STATE_OFF -> {
                                //蓝牙已关闭
                                MXLog.d(TAG, "手机蓝牙已关闭")
                                checkPermissionAndStartMesh()
                            }

                            BluetoothAdapter.STATE_ON -> {
                                //蓝牙已打开
                                MXLog.d(TAG, "手机蓝牙打开")
                                checkPermissionAndStartMesh()
                            }

                            BluetoothAdapter.STATE_TURNING_OFF -> {
                                if (MeshSDKManage.isConnectProxy) {
                                    //蓝牙正在关闭-已连接设备的情况下
                                    MXLog.d(TAG, "手机蓝牙正在关闭")
                                    MXMesh.stopScan()
                                    MXMesh.disConnect()
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The callback returns early once the activity is finishing, so late steps never touch the
     * views or open dialogs.
     */
    private fun initOtaManager() {
        otaMeshManager = OtaMeshManager(this)
        otaMeshManager.init()
        otaMeshManager.setOtaStepCallback(callback = { step ->
            if (this.isFinishing) return@setOtaStepCallback
            when (step) {
                // Each progress step highlights its row and advances the button. Step 5 is treated
                // as completion in calProgress.
                0, 1, 2, 3, 4, 5 -> {
                    adapter.notifyPosition(step)
                    calProgress(step)
                }
                //连接失败
                10000 -> createConnectFailedDialog()
                //升级失败
                10001 -> createUpgradeFailedDialog()
                //回到初始状态
                10002 -> reset()
            }
        })
    }

    private fun initData() {
        // A missing id fails fast. The name and image fall back to empty strings and may later be
        // replaced by fetchDeviceDetail.
        iotId = intent.getStringExtra("iotId") ?: throw NullPointerException("iotId is null")
        productName = intent.getStringExtra("product_name") ?: ""
        productImage = intent.getStringExtra("product_image") ?: ""
    }

    private fun initView() {
        // 20 is passed to generateShape together with the third background color.
        binding.scroll.background = generateShape(getColor(R.color.global_background_third), 20)

        //产品图片
        binding.productImage.load(productImage)
        //产品名称
        binding.productName.text = productName

        //默认隐藏进度条
        binding.llUpgradeProgress.visibility = View.GONE
        // In the idle state the release notes are shown in place of the step list; startOta swaps
        // them and reset swaps them back.
        binding.newVersionDesc.visibility = View.VISIBLE
        // At 100 progress the button looks like a plain "next" button; the same setup is restored
        // by reset.
        binding.btnNext.setProgressColor(
            ContextCompat.getColor(
                applicationContext,
                AppConfigManager.getAppColorRes()
            )
        )
            .setProgress(100)
            .setText(getString(R.string.mx_next)).postInvalidate()
        // 初始化升级列表
        binding.upgradeProgressList.apply {
            layoutManager = LinearLayoutManager(this@OtaMeshActivity)
            addItemDecoration(
                RVItemDecorationSpace(
                    space = 16.dp2px()
                )
            )
            adapter = this@OtaMeshActivity.adapter
        }
    }


    private fun initEvent() {
        binding.toolbar.left { onBackPressed() }
        // Taps are ignored while an upgrade runs. Before completion a tap asks for confirmation,
        // and after completion it returns the result and closes the screen.
        binding.btnNext.setOnClickListener {
            if (isStarting == true) return@setOnClickListener
            if (!isComplete) {
                createNoteDialog()
            } else {
                setResultFinish()
            }
        }
    }

    /**
     * 检测权限连接设备
     */
    private fun checkPermissionAndStartMesh() {
        // Scanning for a proxy starts only when all four checks pass; if any one fails, any
        // running scan is stopped.
        PermissionUtil.checkFindBlePermission(applicationContext) { isLocation, isBle, isBluetooth, isCoarseLocation ->
            if (isLocation && isBle && isBluetooth && isCoarseLocation) {
                //检测权限完成的情况下进行进行连接
                MXMesh.startScanProxy()
            } else {
                //非检测权限完成的情况下进行进行停止扫描
                MXMesh.stopScan()
            }
        }
    }


    /**
     * 注意说明dialog
     */
    private fun createNoteDialog() {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_note))
            .content(getString(R.string.mx_note_des), Gravity.START)
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog?.cancel()
                // isStarting is set before startOta so that repeated taps on Next are ignored
                // during the upgrade.
                isStarting = true
                startOta()
            }.create().show()
    }

    /**
     * Shared by the first start and the retry path in createConnectFailedDialog.
     */
    private fun startOta() {
        binding.newVersionDesc.visibility = View.GONE
        binding.llUpgradeProgress.visibility = View.VISIBLE
        otaMeshManager.start()
    }

    /**
     * 获取当前设备OTA更新信息
     */
    private fun fetchOtaUpgradeInfo(mIotId: String) {
        // With Lifecycle.State.CREATED, collection lasts until the activity is destroyed rather
        // than pausing in the background.
        val flow = deviceViewModel.getOtaUpgradeInfoV3(mIotId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val json = it.data
                            // Null or empty data yields no bean; the UI is then left unchanged and
                            // the manager receives nothing.
                            val otaV3Bean =
                                if (json.isNullOrEmpty()) null else JsonUtil.fromJson(
                                    json,
                                    DeviceOtaV3Bean::class.java
                                )
                            if (otaV3Bean != null) {
                                //设置OTA更新信息
                                binding.productVersion.text =
                                    getString(R.string.mx_new_version) + "：V${otaV3Bean.version}"
                                binding.newVersionDesc.text = String.format(
                                    getString(R.string.mx_upgrade_version_log),
                                    otaV3Bean.remark
                                )
                                otaMeshManager.setDeviceOtaBean(otaV3Bean)
                                //记录一个版本号更新使用
                                newVersion = otaV3Bean.version
                            }
                        }

                        NetState.Status.FILTER -> {
                            val otaV3Bean =
                                if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                    it.data!!,
                                    DeviceOtaV3Bean::class.java
                                )
                            val code = it.state.code
                            val msg = it.state.message
                            MXLog.i(TAG, "ota upgrade info filtered: $code $msg")
                            // Disabling Next here means the upgrade cannot be started from this
                            // screen.
                            binding.btnNext.isEnabled = false
                        }

                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val msg = it.state.message
                            val json = it.data
                            // onException(code) returning true means the code was handled
                            // elsewhere; only otherwise is the message shown as a toast.
                            if (!onException(code)) showToast(msg.toString())
                            binding.btnNext.isEnabled = false
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 获取当前设备信息
     */
    private fun fetchDeviceDetail(mIotId: String) {
        // Same collection pattern as fetchOtaUpgradeInfo.
        val flow = deviceViewModel.getDeviceInfo(mIotId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val deviceBean =
                                if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                    it.data!!,
                                    DeviceBean::class.java
                                )
                            MXLog.i(TAG, deviceBean.toString())
                            if (deviceBean != null) {
                                // An empty uuid is never passed to the manager.
                                if (deviceBean.uuid.isNotEmpty()) {
                                    otaMeshManager.setUUID(deviceBean.uuid)
                                }
                                //产品图片
                                binding.productImage.load(deviceBean.productImage)
                                //产品名称
                                binding.productName.text =
                                    if (deviceBean.nickName.isEmpty()) deviceBean.productName else deviceBean.nickName
                            }
                        }

                        NetState.Status.FILTER -> {
                            val deviceBean =
                                if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                    it.data!!,
                                    DeviceBean::class.java
                                )
                            val code = it.state.code
                            val msg = it.state.message
                            MXLog.i(TAG, "device detail filtered: $code $msg")
                            binding.btnNext.isEnabled = false
                        }

                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val msg = it.state.message
                            val json = it.data
                            if (!onException(code)) showToast(msg.toString())
                            binding.btnNext.isEnabled = false
                        }

                        else -> {}
                    }
                }
            }
        }
    }


    /**************************** 进度弹窗 *******************************/

    /**
     * 创建连接设备失败的Dialog
     */
    private fun createConnectFailedDialog() {
        // Stops the progress animation and clears isStarting so Next works again. Retry goes
        // straight to startOta without showing the note dialog again.
        animation.cancel()
        isStarting = false
        //连接设备失败的Dialog
        MXDialog.Builder(this)
            .title(getString(R.string.mx_connect_failed_title))
            .content(getString(R.string.mx_connect_failed_des))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .rightButton(getString(R.string.mx_retry)) { dialog, _ ->
                dialog?.cancel()
                isStarting = true
                startOta()
            }.create().show()
    }

    /**
     * 创建升级OTA失败的Dialog
     */
    private fun createUpgradeFailedDialog() {
        // There is only one button, and it calls reset, so the screen returns to its pre-upgrade
        // state.
        animation.cancel()
        isStarting = false
        //OTA升级失败的Dialog
        MXDialog.Builder(this)
            .title(getString(R.string.mx_upgrade_failed))
            .content(getString(R.string.mx_note_des), Gravity.START)
            .leftButton(null)
            .rightButton(getString(R.string.mx_i_know)) { dialog, _ ->
                dialog?.cancel()
                reset()
            }.create().show()
    }

    /**
     * stepValue is left as it is; the next calProgress overwrites it before the animation uses it.
     */
    private fun reset() {
        isStarting = false
        isComplete = false
        binding.llUpgradeProgress.visibility = View.GONE
        binding.newVersionDesc.visibility = View.VISIBLE
        binding.btnNext.setProgress(100)
            .setText(getString(R.string.mx_next)).postInvalidate()
    }

    /**
     * For step 3, stepValue becomes 60 and the animation restarts from 60 toward 80. Cancelling
     * first makes start() begin the new slice from fraction 0.
     */
    private fun calProgress(step: Int) {
        //已经完成
        if (step == 5) {
            animation.cancel()
            isStarting = false
            // With isComplete set, the Next button and setResultFinish switch to the completed
            // path.
            isComplete = true
            binding.btnNext.setProgress(100)
                .setText(getString(R.string.mx_done)).postInvalidate()
            // Restores the proxy flag that onInit cleared, as onDestroy also does.
            MeshSDKManage.setConnectProxy(true)
            return
        }
        stepValue = step * 20
        animation.cancel()
        animation.start()
    }


    /**
     * This and the following IOtaListener overrides only log their name.
     */
    override fun initialize() {
        MXLog.i("initialize")

    }

    override fun connectRemoteDevice(device: BluetoothDevice, flag: Boolean) {
        MXLog.i("connectRemoteDevice")

    }

    override fun startOtaProcess() {
        MXLog.i("startOtaProcess")

    }

    override fun onPendingActiveImage() {
        MXLog.i("onPendingActiveImage")
    }

    /**
     * If the manager does not allow cancelling, the dialog only informs the user; its button just
     * closes the dialog and the screen stays open.
     */
    override fun onBackPressed() {
        if (otaMeshManager.isAllowCancelOta()) {
            //返回
            setResultFinish()
            return
        }
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_ota_back_des))
            .leftButton(null)
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.cancel()
            }
            .create().show()
    }

    /**
     * RESULT_OK is returned only after completion, with the "version" extra added only if the OTA
     * info supplied one. Any other exit returns RESULT_CANCELED.
     */
    private fun setResultFinish() {
        if (isComplete) {
            val intent = Intent()
            newVersion?.let { intent.putExtra("version", it) }
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
