/*
 * Shows a pairing guide screen for one product and then sends the user on to pairing. onInit reads
 * the product key and an optional key list from the intent, colours the screen, wires the click
 * handlers and fetches the guide info. The fetch goes through the shared PairManager.pairBusiness,
 * and the result is applied on the main thread. The next button opens the pair scan page directly,
 * or, for the mesh-scan link type, first gets camera permission and scans a gateway QR code. The
 * pair business then restores that gateway before the scan page opens.
 */
package com.belderix.mxapp.page.pair.ui

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import coil.load
import com.belderix.lib.api.pair.bean.PairGuideInfo
import com.belderix.lib.api.pair.consts.MxLinkType
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.ScanManager
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ActivityPairGuideBinding
import com.belderix.mxapp.page.pair.viewmodel.AppPairBusiness
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * <p>引导页</p>
 * 主要根据[productKey]查询配网信息（[PairGuideInfo]）,在拿到配网信息后解析相应的ui
 */
class PairGuideActivity : MXBusinessActivity<ActivityPairGuideBinding>() {
    /**
     * Set in onInit from the "product_key" extra; the !! there makes a missing extra throw before
     * any view is wired.
     */
    private lateinit var productKey: String

    /**
     * Optional key list from the "product_key.list" extra; when it is null, the scan page receives
     * a one-item list holding productKey.
     */
    private var productKeyGroup: ArrayList<String>? = null

    override fun getLayoutBinding() = ActivityPairGuideBinding.inflate(layoutInflater)

    override fun onInit() {
        productKey = intent.getStringExtra("product_key")!!
        productKeyGroup = intent.getStringArrayListExtra("product_key.list")
        binding.toolbar.title(getString(R.string.mx_init_device))
        val appColor = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.tvConfirm.setBtnBackgroundColor(appColor)
        binding.tvStateTip.setTextColor(appColor)
        // inject runs before the fetch, so the help link is clickable before applyPairGuideInfo
        // sets its tag.
        inject()
        this.getPairGuideInfo()
    }

    private fun inject() {
        binding.toolbar.left {
            finish()
        }
        // 帮助图片
        binding.tvStateTip.setOnClickListener {
            // Until guide info arrives the tag is null, and Kotlin's toString on a null value
            // passes the text "null".
            MxRouter.build("/page_pair/PairGuideHelpActivity")
                .withString("image", it.tag.toString())
                .navigation(this)
        }
        // 下一步按钮
        binding.tvConfirm.setOnClickListener {
            // The product info is stored as JSON and parsed here; an unparseable entry or a
            // different link type falls through to the plain scan page.
            val productInfo = ProductInfoManager.getProductInfo(productKey)
            val mProductInfo = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
            if (mProductInfo != null && mProductInfo.linkTypeId == MxLinkType.MX_BLE_MESH_SCAN.code) {
                // 如果是 MeshNet 设备 跳转至扫描页面
                goScanGateway()
            } else {
                goPairScanPage()
            }

        }
    }

    /** 跳转至 配网扫描页（胶囊） */
    private fun goPairScanPage() {
        MxRouter.build("/page_pair/PairScanActivity")
            .withStringArrayList("product_key.list", productKeyGroup ?: arrayListOf(productKey))
            .navigation(this)
        // Finishing after navigating removes the guide from the back stack.
        finish()
    }

    /** 弹出权限提示框 跳转到 扫描二维码界面 */
    private fun goScanGateway() {
        // With the camera already granted, scanning starts at once; otherwise the explanation
        // dialog comes first, and the system request happens only if the user agrees.
        if (XXPermissions.isGranted(this, "android.permission.CAMERA")) {
            ScanManager.startScan(this, scanResult)
        } else {
            openPermissionDialog()
        }
    }

    /** 相机权限未打开提示弹窗 */
    private fun openPermissionDialog() {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_permission_camera_denied))
            .content(String.format(getString(R.string.mx_permission_camera_denied_des), AppConfigManager.appName))
            .leftButton(getString(R.string.mx_reject)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_agree)) { dialog, _ ->
                dialog.dismiss()
                XXPermissions.with(this).permission("android.permission.CAMERA").request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // all is true only when every requested permission was granted; only the
                        // camera is requested here.
                        if (all) {
                            ScanManager.startScan(this@PairGuideActivity, scanResult)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // A permanent denial is only logged, and no further prompt or settings
                        // redirect follows.
                        if (never) MXLog.w("PairGuideActivity", "permanentlyDenied")
                    }
                })
            }.create().show()
    }

    // =========================== 扫描二维码 回调 本地处理 ====================================
    val scanResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // This is registered as a field initializer because the Activity Result API requires
        // registration before the activity is started.
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.getStringExtra("value")?.let {
                // Only a 12-character value is accepted; substring(4) drops the first four
                // characters, so the last eight, lowercased, become the gateway id.
                if (it.length == 12) {
                    this.showLoading()
                    val gatewayId = it.substring(4).lowercase()
                    // The !! relies on getPairGuideInfo having created pairBusiness in onInit. The
                    // callback's results are handled inside a main-dispatcher launch because they
                    // touch the loading state and toasts.
                    PairManager.pairBusiness!!.restoreAPGateway(productKey, gatewayId) error@{ mStatus, mStatusCode, mErrorMessage ->
                        lifecycleScope.launch(Dispatchers.Main) {
                            this@PairGuideActivity.dismissLoading()
                            when (mStatus) {
                                true -> {
                                    //进入配网扫描
                                    this@PairGuideActivity.goPairScanPage()
                                }

                                else -> {
                                    // Codes 11002 and 11009 map to the offline and restore-failed
                                    // messages; any other code shows the error message from the
                                    // callback.
                                    when (mStatusCode) {
                                        11002 -> {
                                            this@PairGuideActivity.showToast(getString(R.string.mx_device_offline))
                                        }

                                        11009 -> {
                                            this@PairGuideActivity.showToast(getString(R.string.mx_device_restore_failed))
                                        }

                                        else -> {
                                            this@PairGuideActivity.showToast(mErrorMessage.toString())
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    this.showToast(getString(R.string.mx_qr_format_err))
                }
            }
        }
    }

    // ==================== 获取 PairGuideInfo ======================
    /** 获取引导页 配网所需信息 */
    private fun getPairGuideInfo() {
        // Creates the shared business object only when none exists, so an existing instance is
        // reused and the scan-result handler later finds it set.
        if (PairManager.pairBusiness == null) PairManager.pairBusiness = AppPairBusiness()
        PairManager.pairBusiness!!.getPairGuideInfo(productKey) { mResultData ->
            if (mResultData.isNullOrEmpty().not()) {
                JsonUtil.fromJson(mResultData, PairGuideInfo::class.java)?.let {
                    lifecycleScope.launch(Dispatchers.Main) {
                        applyPairGuideInfo(it)
                    }
                }
            }
        }
    }

    /** Shows the guide's picture and text; the help link carries the help picture in its tag. */
    private fun applyPairGuideInfo(info: PairGuideInfo) {
        binding.ivGuide.load(info.image)
        binding.tvContent.text = info.content
        // The help link's click handler reads this tag as the help picture.
        binding.tvStateTip.tag = info.help_image
    }
}
