/*
 * Backs the add-device screen. It loads the products the account may add, runs mesh and BLE
 * discovery, and turns a tap on a found device, a tap on a listed product, or a scanned QR code
 * into a provisioning, search, Zigbee or panel route. Both scanners write into the shared
 * mAutoScanResult list and signal the view through mAutoScanStatus, while showLoading is raised
 * around each network lookup. Each successful product lookup caches its result in ProductInfoModel
 * before a route is chosen by net type or by product flags. Mesh routes need a net key stored for
 * the current home, which setNetworkAndAppKey fetches. Scan hits are matched against
 * supportDeviceList, so discovered devices appear only after getSupportDeviceList has filled it.
 */
package com.belderix.bta.module.device.add

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSONObject
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum
import com.aliyun.alink.linksdk.tools.ThreadTools
import com.aliyun.iot.aep.component.router.Router
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.belderix.bta.ILog
import com.belderix.bta.component.find.DeviceFindBusiness
import com.belderix.bta.component.find.ScanQRCodeCallBack
import com.belderix.bta.data.find.DeviceData
import com.belderix.bta.data.find.DeviceFindData
import com.belderix.bta.data.find.DistributionData
import com.belderix.bta.data.find.MxProduct
import com.belderix.bta.data.find.ProductConfig
import com.belderix.bta.data.find.ProductInfoModel
import com.belderix.bta.module.NetBusiness
import com.belderix.bta.module.device.add.combo.wifi.ComboWifiActivity
import com.belderix.bta.module.device.data.DeviceDataCallBack
import com.belderix.bta.module.device.model.DeviceListModelImpl
import com.belderix.bta.module.find.data.DeviceFindCallBack
import com.belderix.bta.module.find.model.DeviceFindModelImpl
import com.belderix.bta.module.mesh.ui.MeshProvisionActivity
import com.belderix.bta.module.utils.DeviceFindUtil
import com.belderix.bta.module.zigbee.data.ZigbeeData
import com.belderix.bta.module.zigbee.data.ZigbeeDataCallBack
import com.belderix.bta.page.device.add.R
import com.belderix.bta.ut.ProportionLinkUserTrack
import com.belderix.bta.utils.MxAlertDialog
import com.belderix.bta.utils.NetworkUtils
import com.belderix.bta.utils.PluginUnitUtils
import com.belderix.bta.utils.UserHomeCachHelper

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.EnumSet
import java.util.HashMap
import java.util.Locale

import belderix.sdk.ilop.belderix_component.exts.getPk
import belderix.sdk.ilop.belderix_component.exts.getProductName
import belderix.sdk.ilop.belderix_component.exts.getPid
import belderix.sdk.ilop.belderix_component.exts.getUUid
import belderix.sdk.ilop.belderix_component.exts.runDefThreadPool
import belderix.sdk.ilop.belderix_component.exts.runMain
import belderix.sdk.ilop.belderix_component.http.base.MXBaseBean
import belderix.sdk.ilop.belderix_component.http.base.scheduler.SchedulerUtils
import belderix.sdk.ilop.belderix_component.http.bean.GetMeshNetKey
import belderix.sdk.ilop.belderix_component.ilop.HttpHelper
import belderix.sdk.ilop.belderix_component.utils.JsonUtil
import belderix.sdk.ilop.belderix_component.utils.MXPreference
import belderix.sdk.ilop.belderix_component.utils.MeshSDK
import belderix.sdk.ilop.belderix_component.utils.MxConfigPreference
import belderix.sdk.ilop.belderix_component.utils.ToastUtils

import qk.sdk.mesh.meshsdk.callback.ArrayMapCallback
import qk.sdk.mesh.meshsdk.callback.IntCallback
import qk.sdk.mesh.meshsdk.util.MxMeshUtil

/**
 * Activities are passed in on each call; only the retry dialog fields keep one between calls.
 */
class AddDeviceVM(application: Application) : AndroidViewModel(application) {

    /**
     * Source of the supported product list, and of the QR-code product filter used in
     * onScanResult.
     */
    private val modelList = DeviceListModelImpl()
    /**
     * getSupportDeviceList appends to this list and nothing in this class clears it, so a later
     * call adds its results after the earlier ones. Both scanners, the gateway flow and the QR
     * flow look products up here by productKey.
     */
    val supportDeviceList: MutableList<DeviceData> = java.util.ArrayList<DeviceData>()
    /**
     * Receives true only when a successful response holds at least one product. An empty or failed
     * load posts false, and a null response posts nothing.
     */
    val supportDeviceDataSuccess = MutableLiveData<Boolean>()
    /**
     * Created without a Looper argument, it posts to the looper of the thread that builds the
     * ViewModel.
     */
    val handler = Handler()
    /**
     * Devices found by both scans, one map per device. Mesh entries are the SDK's own maps with
     * icon, productName and pk added. BLE entries carry mac, name, pid, pk, icon and productName
     * but no uuid.
     */
    val mAutoScanResult: MutableList<HashMap<String, Any>> = java.util.ArrayList<HashMap<String, Any>>()
    /**
     * Holds one of the SCAN_DEVICE_STATUS_* strings. postValue lets the scan callbacks set it from
     * any thread.
     */
    val mAutoScanStatus = MutableLiveData<String>()
    /**
     * UUIDs the mesh scan has already handled, matched or not. Later reports of the same node are
     * skipped until stopScanDevice clears this list.
     */
    private val uuidLst = java.util.ArrayList<String>()
    /**
     * Built lazily by showRetryScanDialog and reused while retryDialogActivity stays the same
     * instance.
     */
    private var showRetryDialog: MxAlertDialog? = null
    private var retryDialogActivity: FragmentActivity? = null
    /**
     * True while a product lookup, Zigbee list request, virtual bind or shadow refresh is in
     * flight. Both the success and the failure callback of each request post false again.
     */
    val showLoading = MutableLiveData<Boolean>()
    // 过滤指定pid的设备
    private val pidsArr =
        arrayOf("3808465", "5005925", "4752314", "7526201")
    /**
     * Starts and stops the BLE enrollee discovery used by startBleScanDevice and stopScanDevice.
     */
    private val findModel = DeviceFindModelImpl()

    //获取支持的设备列表
    fun getSupportDeviceList() {
        // Loading is raised before the request and lowered in both callbacks; on success it is
        // lowered after the list has been appended.
        showLoading.postValue(true)
        modelList.getSupportDeviceList(object : DeviceDataCallBack {
            override fun onSuccess(responseData: List<DeviceData>?) {
                if (responseData != null) {
                    supportDeviceList.addAll(responseData)
                    supportDeviceDataSuccess.postValue(responseData.isNotEmpty())
                    responseData.forEach {
                        // Every post uses the same 200 ms delay measured from now. With three
                        // products, all three lookups run about 200 ms later, close together
                        // rather than 200 ms apart.
                        handler.postDelayed({
                            getProductInfo(it.productKey)
                        }, 200L)
                    }
                }
                showLoading.postValue(false)
            }

            override fun onFailed(msg: String?) {
                supportDeviceDataSuccess.postValue(false)
                showLoading.postValue(false)
            }
        })
    }

    // 根据pk获取产品信息
    fun getProductInfo(pk: String) {
        // The second argument is the slot that scanProduceInfo fills with a device name; here it
        // is empty.
        DeviceFindBusiness.onScanProductInfo(pk, "", object : ScanQRCodeCallBack {
            override fun onScanQRCodeFilterSuccess(distributionData: DistributionData?) {
            }

            override fun onScanQRCodeFilterFail(msg: String?) {
            }
        })
    }

    /**
     * Each scan callback may report devices seen before. uuidLst drops the repeats, and a single
     * status post covers the whole batch.
     */
    fun startMeshScanDevice() {
        MeshSDK.startScan("unProvisioned", object : ArrayMapCallback {
            override fun onResult(result: ArrayList<HashMap<String, Any>>) {
                // Nothing is posted for an empty batch, so the view keeps its previous state.
                if (result.isEmpty()) return
                var needSetResult = false
                for (device: HashMap<String, Any> in result) {
                    // Entries without a uuid are skipped. The value is cast to String, so the SDK
                    // must report it as one.
                    val deviceUUID = (device["uuid"] ?: continue) as String
                    // The product id is derived from the UUID itself and used as the key into
                    // locally cached provisioning info. A product with no cached entry is ignored
                    // and its UUID is not recorded, so it can still be added once the cache holds
                    // it.
                    val productId = MxMeshUtil.getProductIdByUUID(deviceUUID).toString()
                    val productInfo =
                        MxConfigPreference.getProductInfoByProductId(productId)//本地缓存的产品配网信息
                    if (productInfo.isNotEmpty() && !uuidLst.contains(deviceUUID)) {
                        Log.d("AddDeviceVM", "uuid-->$deviceUUID")
                        // The UUID is recorded before the supported-list match, so a UUID whose
                        // product is not supported is also skipped by later callbacks.
                        uuidLst.add(deviceUUID)
                        val distributionData = JsonUtil.fromJson<DistributionData>(
                            productInfo, DistributionData::class.java
                        )
                        // The SDK's device map itself is extended and stored, so the shared result
                        // keeps the SDK keys, such as uuid, plus the three added here.
                        for (supported in supportDeviceList) {
                            if (supported.productKey == distributionData.productKey) {
                                device["icon"] = supported.image
                                device["productName"] = supported.name
                                device["pk"] = supported.productKey
                                mAutoScanResult.add(device)
                                needSetResult = true
                                break
                            }
                        }
                    }
                }
                // One post per batch, however many devices it added.
                if (needSetResult) {
                    mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED)
                }
            }
        }, object : IntCallback {
            // The numeric code is not inspected; any call here is reported as a failed scan.
            override fun onResultMsg(code: Int) {
                mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_FAILED)
            }
        })

    }

    /**
     * Nothing starts when activity is null, and the status LiveData is then left untouched.
     */
    fun startBleScanDevice(activity: FragmentActivity?) {
        activity?.let {
            findModel.onStartScan(
                activity,
                EnumSet.of(DiscoveryType.BLE_ENROLLEE_DEVICE),
                object : DeviceFindCallBack {
                    override fun onSuccess(responseData: MutableList<DeviceFindData>?) {

                        // needSetResult is reset for each device, so this path posts once per
                        // added device rather than once per batch. For example, three matching
                        // devices in one callback give three posts.
                        responseData?.forEach { device ->
                            var needSetResult = false
                            for (supported in supportDeviceList) {
                                if (device.productKey == supported.productKey) {
                                    // 过滤指定pid的设备
                                    if (pidsArr.contains(device.productId)) {
                                        // This continue moves on to the next supported product,
                                        // not to the next device. Because the pid belongs to the
                                        // device, every later match is skipped too, and the device
                                        // is never added.
                                        continue
                                    }
                                    // With no uuid key, BLE entries can only take the
                                    // BLE-auxiliary path in itemClickAuto; the gateway and mesh
                                    // paths both require uuid.
                                    val map = hashMapOf<String, Any>()
                                    map["mac"] = device.mac
                                    map["name"] = device.deviceName
                                    map["pid"] = device.productId
                                    map["pk"] = device.productKey
                                    map["icon"] = supported.image
                                    map["productName"] = supported.name
                                    mAutoScanResult.add(map)
                                    needSetResult = true
                                    break
                                }
                            }
                            if (needSetResult) {
                                mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED)
                            }
                        }
                    }

                    // Failure is reported with the same status value as a mesh scan failure.
                    override fun onFail() {
                        mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_FAILED)
                    }
                })
        }
    }

    fun stopScanDevice(activity: FragmentActivity?) {
        // The duplicate list and the results are both cleared, so the next scan reports every
        // nearby device again. The CLEAR post tells the view to empty its list.
        uuidLst.clear()
        mAutoScanResult.clear()
        mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_CLEAR)
        // The mesh scan stops even when activity is null; only the BLE stop needs the activity.
        MeshSDK.stopScan()
        activity?.let {
            findModel.onStopScan(activity)
        }
    }

    //mesh 自动搜索点击
    fun itemClickAuto(activity: FragmentActivity?, deviceFindData: HashMap<String, Any>) {
        // The mesh connection is dropped before any routing, including the early return for an
        // unknown product.
        MeshSDK.disConnect()
        val mxProduct = ProductConfig.getMxProductByProductKey(deviceFindData.getPk())
        // Products missing from ProductConfig are logged and ignored.
        if (activity == null || mxProduct == null) {
            Log.e("AddDeviceVM", "activity-->$activity,mxProduct-->$mxProduct")
            return
        }
        // The nickname is stored in MXPreference before routing. itemClickManual does the same
        // with the list entry's name.
        MXPreference.setCurrentDeviceNickName(deviceFindData.getProductName())
        // The checks run in this order, so a product that is both BLE-auxiliary and mesh takes the
        // BLE path. A found device that matches none of the flags gets only a log line.
        if (mxProduct.isBleAuxiliary()) {//蓝牙等配网
            toBleLink(activity, deviceFindData.getPk(), deviceFindData.getPid())
        } else if (mxProduct.isWifiAndMeshLink()) {//wifi + mesh 网关
            handleAutoDeviceGateway(activity, deviceFindData)
        } else if (mxProduct.isMeshLink() || mxProduct.isComboMesh()) {//mesh
            toMeshLike(activity, deviceFindData, mxProduct)
        } else {
            //一键配网，待定
            Log.d("AddDeviceVM", "一键配网，待定")
        }
    }

    //从表单中添加设备点击
    fun itemClickManual(activity: FragmentActivity?, deviceData: DeviceData?) {
        // Null inputs return before the mesh disconnect and the nickname write.
        if (activity == null || deviceData == null) {
            return
        }
        MeshSDK.disConnect()
        MXPreference.setCurrentDeviceNickName(deviceData.name)
        showLoading.postValue(true)
        DeviceFindBusiness.onScanProductInfo(
            deviceData.productKey,
            "",
            object : ScanQRCodeCallBack {
                override fun onScanQRCodeFilterSuccess(distributionData: DistributionData?) {
                    // Loading is lowered before routing, and a null result then does nothing
                    // visible.
                    showLoading.postValue(false)
                    // Caching, routing and the unsupported-type toast all run inside runMain, on
                    // the main thread.
                    runMain {
                        if (distributionData != null) {
                            // Cached under the response's product key before any route is taken;
                            // toBleLink instead caches under the key it was given.
                            ProductInfoModel.getInstance()
                                .addProductInfo(distributionData.productKey, distributionData)
                            // The netType comparisons ignore case, so NET_WIFI and net_wifi both
                            // open the provisioning plugin.
                            val netType = distributionData.netType
                            when {
                                netType.equals("NET_WIFI", true)
                                        || netType.equals("NET_CELLULAR", true) -> {
                                    PluginUnitUtils.OpenPluginUnit(
                                        activity, "page/provision", 2222,
                                        DeviceFindUtil.provisionObject(
                                            distributionData.productKey
                                        )
                                    )
                                }
                                netType.equals("NET_ZIGBEE", true)
                                        || netType.equals("NET_OTHER", true) -> {
                                    // jumpType "1" marks this list-entry path, while onScanResult
                                    // passes "0" for the QR path. The value is handed on unchanged
                                    // to whichever Zigbee route getZigBeeList takes.
                                    getZigBeeList(activity, deviceData, "1")
                                }
                                netType.equals("NET_BT", true)
                                        || netType.equals("NET_ETHERNET", true) -> {
                                    Router.getInstance().toUrl(
                                        activity, "page/deviceSearch",
                                        DeviceFindUtil.routeDeviceSearchObject(
                                            distributionData
                                        )
                                    )
                                }
                                else -> {
                                    // Any other net type ends with a toast.
                                    ToastUtils.showToast(R.string.component_not_support_type)
                                }
                            }
                        }
                    }
                }

                // A null message falls back to the generic QR identification failure string.
                override fun onScanQRCodeFilterFail(msg: String?) {
                    showLoading.postValue(false)
                    ToastUtils.showToast(
                        msg ?: AApplication.getInstance()
                            .getResources().getString(R.string.deviceadd_qrcode_fail_identify)
                    )
                }
            })
    }

    //网络类型--->mesh/sigmesh下一步
    private fun toMeshLike(
        activity: FragmentActivity,
        deviceFindData: HashMap<String, Any>,
        mxProduct: MxProduct,
    ) {
        // Without a uuid key, as for BLE entries, nothing happens. Product info is looked up by
        // the id derived from the UUID, the same way the mesh scan matched it.
        if (deviceFindData["uuid"] != null) {
            val productId = MxMeshUtil.getProductIdByUUID(deviceFindData.getUUid()).toString()
            val productInfo = MxConfigPreference.getProductInfoByProductId(productId)
            val homeId = MXPreference.getCurrentHomeId()
            // If the current home has no net key yet, the key is requested and this tap ends.
            // Provisioning starts only on a later tap, after the request has stored the key.
            if (MXPreference.getNetKeyByHome(homeId).isEmpty()) {
                setNetworkAndAppKey()
                return
            }
            val netKey = MXPreference.getNetKeyByHome(MXPreference.getCurrentHomeId())
            val distributionData =
                JsonUtil.fromJson<DistributionData>(
                    productInfo,
                    DistributionData::class.java
                )
            if (distributionData != null) {
                val intent = Intent()
                // Combo mesh products go to ComboWifiActivity and plain mesh products to
                // MeshProvisionActivity. Both receive the upper-cased UUID, the home's net key and
                // the product key.
                val clazz = if (mxProduct.isComboMesh()) {
                    ComboWifiActivity::class.java
                } else {
                    MeshProvisionActivity::class.java
                }
                intent.setClass(activity, clazz)
                intent.putExtra("uuid", deviceFindData.getUUid().uppercase(Locale.getDefault()))
                intent.putExtra("key", netKey)
                intent.putExtra("productKey", distributionData.productKey)
                activity.startActivity(intent)
            }
        }
    }

    private fun handleAutoDeviceGateway(
        activity: FragmentActivity,
        deviceFindData: HashMap<String, Any>,
    ) {
        // Gateways found by the mesh scan are not provisioned here. After the same UUID and net
        // key checks, the product is resolved back to its supported-list entry and handed to
        // itemClickManual, which routes by net type.
        if (deviceFindData["uuid"] != null) {
            val productId = MxMeshUtil.getProductIdByUUID(deviceFindData.getUUid()).toString()
            val productInfo = MxConfigPreference.getProductInfoByProductId(productId)
            val homeId = MXPreference.getCurrentHomeId()
            if (MXPreference.getNetKeyByHome(homeId).isEmpty()) {
                setNetworkAndAppKey()
                return
            }
            if (productInfo != null) {
                val distributionData =
                    JsonUtil.fromJson<DistributionData>(
                        productInfo,
                        DistributionData::class.java
                    )
                if (distributionData != null) {
                    // itemClickManual runs once for every entry whose productKey matches.
                    supportDeviceList.forEach { device ->
                        if (distributionData.productKey == device.productKey) {
                            itemClickManual(activity, device)
                        }
                    }
                }
            }
        }
    }

    private fun toBleLink(activity: FragmentActivity, productKey: String, productId: String) {
        // The product info is cached under the productKey argument, and the provisioning plugin
        // opens on the main thread only after a non-null result.
        showLoading.postValue(true)
        DeviceFindBusiness.onScanProductInfo(
            productKey,
            "",
            object : ScanQRCodeCallBack {
                override fun onScanQRCodeFilterSuccess(distributionData: DistributionData?) {
                    showLoading.postValue(false)
                    if (distributionData != null) {
                        ProductInfoModel.getInstance()
                            .addProductInfo(productKey, distributionData)
                        runMain {
                            PluginUnitUtils.OpenPluginUnit(
                                activity, "page/provision", 2222,
                                DeviceFindUtil.provisionObject(productKey)
                            )
                        }
                    }
                }

                override fun onScanQRCodeFilterFail(msg: String?) {
                    showLoading.postValue(false)
                    ToastUtils.showToast(
                        msg ?: AApplication.getInstance()
                            .getResources().getString(R.string.deviceadd_qrcode_fail_identify)
                    )
                }
            }
        )
    }

    /**
     * Requests the mesh network of the current home and stores its net key for that home, so the
     * next tap can provision. Errors are logged.
     */
    private fun setNetworkAndAppKey() {
        // The home id is read once and used both for the request and for storing the key. If the
        // home switches during the request, the key is still stored under the home it was fetched
        // for.
        val homeId = MXPreference.getCurrentHomeId()
        HttpHelper.getService()
            ?.getMeshNetwork(homeId)
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe(object : Observer<MXBaseBean<GetMeshNetKey>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: MXBaseBean<GetMeshNetKey>) {
                    // Only a non-empty key is stored. An empty or missing key leaves the home
                    // without one, so the next mesh tap requests it again.
                    t.data?.netKey?.takeIf { it.isNotEmpty() }?.let { MXPreference.setNetKeyByHome(homeId, it) }
                }

                // Errors are only logged. The user sees no message, and the next mesh tap repeats
                // the request.
                override fun onError(e: Throwable) {
                    ILog.d(TAG, "getMeshNetwork error: ${e.message}")
                }

                override fun onComplete() {
                }
            })
    }

    private fun getZigBeeList(activity: FragmentActivity, deviceData: Any?, jumpType: String) {
        showLoading.postValue(true)
        // The list is requested with the arguments 1 and 50. The response's own total is passed to
        // the Zigbee routes alongside the parsed entries.
        NetBusiness.getZigbeeList(1, 50, object : ZigbeeDataCallBack {
            override fun onSuccess(responseData: Any?) {
                showLoading.postValue(false)
                if (responseData == null) {
                    return
                }
                // The response is parsed as JSON holding a data array of ZigbeeData and an integer
                // total. A malformed body makes fastjson throw inside this callback.
                val jsonObject = JSONObject.parseObject(responseData.toString())
                val dataObject = jsonObject.getString("data")
                val zigbeeList =
                    JSONObject.parseArray(dataObject, ZigbeeData::class.java) as List<ZigbeeData?>?
                val total = jsonObject.getInteger("total")
                val zigbeeDataList = ArrayList<ZigbeeData?>()
                // A null or empty data array leaves the list empty. That falls to the else branch,
                // which opens the Zigbee list page with no entries.
                if (zigbeeList != null && zigbeeList.isNotEmpty()) {
                    zigbeeDataList.addAll(zigbeeList)
                }
                // With exactly one entry, its product is looked up and the Zigbee page opens
                // directly for that iotId with size 1. With zero, or with two or more, the list
                // page receives all entries.
                if (zigbeeDataList.size == 1) {
                    val bundle = DeviceFindUtil.zigBeeObject(
                        deviceData,
                        zigbeeDataList,
                        jumpType,
                        total
                    )
                    // productKey and deviceName are read back from the bundle that zigBeeObject
                    // builds, not from the entry itself.
                    val productKey = bundle.getString("productKey")
                    val dn = bundle.getString("deviceName")
                    val iotId = zigbeeDataList[0]?.iotId
                    scanProduceInfo(activity, productKey, dn, 1, iotId, jumpType)
                } else {
                    Router.getInstance().toUrl(
                        activity,
                        "page/zigbee",
                        DeviceFindUtil.zigBeeObject(
                            deviceData,
                            zigbeeDataList,
                            jumpType,
                            total
                        )
                    )
                }
            }

            override fun onFailed(msg: String) {
                showLoading.postValue(false)
                // The toast is posted to the UI thread rather than shown from the callback thread.
                ThreadTools.runOnUiThread { ToastUtils.showToast(msg) }
            }
        })
    }

    private fun scanProduceInfo(
        activity: FragmentActivity,
        productKey: String?,
        dn: String?,
        size: Int,
        mIotId: String?,
        jumpType: String,
    ) {
        // A null or empty product key does nothing: no loading, no toast and no route.
        if (productKey != null && productKey.isNotEmpty()) {
            showLoading.postValue(true)
            // This lookup passes dn as the second argument, where the other lookups in this class
            // pass an empty string.
            DeviceFindBusiness.onScanProductInfo(
                productKey, dn,
                object : ScanQRCodeCallBack {
                    override fun onScanQRCodeFilterSuccess(distributionData: DistributionData?) {
                        showLoading.postValue(false)
                        if (distributionData != null) {
                            ProductInfoModel.getInstance()
                                .addProductInfo(distributionData.productKey, distributionData)
                            // The bundle carries only size, iotId and jumpType. The product info
                            // is not put into it; it is cached in ProductInfoModel just above.
                            val bundle = Bundle()
                            bundle.putInt("size", size)
                            bundle.putString("iotId", mIotId)
                            bundle.putString("jumpType", jumpType)
                            runMain {
                                Router.getInstance().toUrl(activity, "page/zigbee", bundle)
                            }
                        }
                    }

                    override fun onScanQRCodeFilterFail(msg: String?) {
                        showLoading.postValue(false)
                        ToastUtils.showToast(
                            msg ?: AApplication.getInstance()
                                .getResources().getString(R.string.deviceadd_qrcode_fail_identify)
                        )
                    }
                }
            )
        }
    }

    /**
     * Handles the Intent returned by the scanner. A code is processed only when there is no result
     * extra and a barCode extra is present; otherwise the call does nothing.
     */
    fun onScanResult(activity: FragmentActivity?, data: Intent?) {
        if (activity == null) {
            return
        }
        try {
            // Any exception in this block, such as one raised while parsing the code, is caught,
            // and the scan result is dropped without a message.
            if (data != null && data.getStringExtra("result") == null) {
                val barCode = data.getStringExtra("barCode")
                if (barCode != null) {
                    val linkUrl = Uri.parse(barCode)
                    // The code is read as a URI with the query parameters pk, dn, experience_pk
                    // and locale. A code whose pk is a supported product goes straight to
                    // itemClickManual. An unknown pk with experience_pk set binds a virtual
                    // device. An unknown pk alone goes to filterScanProduct.
                    val productKey = linkUrl.getQueryParameter("pk")
                    supportDeviceList.forEach { device ->
                        if (device.productKey == productKey) {
                            itemClickManual(activity, device)
                            // Because forEach is inline, this return leaves onScanResult itself,
                            // so no later branch runs after a match.
                            return
                        }
                    }
                    val dn = linkUrl.getQueryParameter("dn")
                    //通用模拟器
                    val experiencePk = linkUrl.getQueryParameter("experience_pk")
                    // This branch runs only when the pk matched no supported product above.
                    // The bind request carries the experience_pk value.
                    if (experiencePk != null && experiencePk.isNotEmpty()) {
                        val locale =
                            linkUrl.getQueryParameter("locale")
                        addVirtualDevice(activity, experiencePk, locale)
                        return
                    }
                    // With neither a known pk nor an experience_pk, a missing or empty pk ends
                    // with the identification failure toast.
                    if (productKey.isNullOrEmpty()) {
                        ToastUtils.showToast(
                            getApplication<Application>()
                                .resources.getString(R.string.deviceadd_qrcode_fail_identify)
                        )
                        return
                    }
                    // The QR path uses the list model's filter with both pk and dn, instead of
                    // DeviceFindBusiness.
                    showLoading.postValue(true)
                    modelList.filterScanProduct(
                        productKey,
                        dn,
                        object : ScanQRCodeCallBack {
                            override fun onScanQRCodeFilterSuccess(distributionData: DistributionData?) {
                                showLoading.postValue(false)
                                if (distributionData != null) {
                                    ProductInfoModel.getInstance()
                                        .addProductInfo(distributionData.productKey, distributionData)
                                    val netType = distributionData.netType
                                    when {
                                        netType.equals("NET_WIFI", true)
                                                || netType.equals("NET_CELLULAR", true) -> {
                                            // Only this Wi-Fi or cellular branch sends a
                                            // user-track event, with entrance type "0"; the other
                                            // branches route without one.
                                            ProportionLinkUserTrack.Builder()
                                                .pk(distributionData.productKey).entranceType("0")
                                                .build().sendUT()
                                            PluginUnitUtils.OpenPluginUnit(
                                                activity, "page/provision", 2222,
                                                DeviceFindUtil.provisionObject(
                                                    distributionData.productKey
                                                )
                                            )
                                        }
                                        netType.equals("NET_ZIGBEE", true)
                                                || netType.equals("NET_OTHER", true) -> {
                                            // zigbee
                                            getZigBeeList(activity, distributionData, "0")
                                        }
                                        netType.equals("NET_BT", true)
                                                || netType.equals("NET_ETHERNET", true) -> {
                                            Router.getInstance().toUrl(
                                                activity, "page/deviceSearch",
                                                DeviceFindUtil.routeDeviceSearchObject(
                                                    distributionData
                                                )
                                            )
                                        }
                                        else -> {
                                            ToastUtils.showToast(R.string.component_not_support_type)

                                        }
                                    }
                                }
                            }

                            override fun onScanQRCodeFilterFail(msg: String?) {
                                showLoading.postValue(false)
                                ToastUtils.showToast(
                                    msg ?: getApplication<Application>().resources.getString(
                                        R.string.deviceadd_qrcode_fail_identify
                                    )
                                )
                            }
                        })
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    private fun addVirtualDevice(
        activity: FragmentActivity,
        productKey: String?,
        locale: String?,
    )
    {
        // Without a network connection, the bind is not attempted and a network-error toast is
        // shown.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showToast(AApplication.getInstance().resources.getString(R.string.component_network_exception))
            return
        }
        // If the credential manager or its IoT identity is null, the method returns silently and
        // no loading is shown.
        IoTCredentialManageImpl.getInstance(getApplication())?.let {
            val identityId = it.ioTIdentity
                ?: return
            // homeId comes from UserHomeCachHelper, while the mesh paths read the home from
            // MXPreference.
            val map = mapOf(
                "productKey" to productKey,
                "identityId" to identityId,
                "homeId" to UserHomeCachHelper.userSelectHomeId()
            )
            val ioTRequestBuilder = IoTRequestBuilder().apply {
                setApiVersion("1.0.1")
                setScheme(Scheme.HTTPS)
                setPath(VIRTUAL_DEVICE_BIND_URL)
                setParams(map)
                setAuthType("iotAuth")
            }
            val request = ioTRequestBuilder.build()
            showLoading.postValue(true)
            IoTAPIClientFactory().client.send(
                request,
                object : IoTCallback {
                    override fun onFailure(request: IoTRequest?, e: Exception?) {
                        showLoading.postValue(false)
                        ThreadTools.runOnUiThread { ToastUtils.showToast(e?.message ?: "") }
                    }

                    override fun onResponse(request: IoTRequest?, response: IoTResponse?) {
                        showLoading.postValue(false)
                        // Any code other than RESULT_SUCCESS_CODE, or a missing response, shows
                        // the response's localized message and stops.
                        if (response == null || response.code != RESULT_SUCCESS_CODE) {
                            ThreadTools.runOnUiThread {
                                ToastUtils.showToast(response?.localizedMsg ?: "")
                            }
                            return
                        }
                        // iotId is read from the response data parsed as JSON. The panel then
                        // opens with the product key in its bundle and no URL.
                        val iotId = JSONObject.parseObject(response.data.toString())?.getString("iotId")
                        val bundle = Bundle()
                        bundle.putString("productKey", productKey)
                        // navigateToPanel runs on the UI thread via ThreadTools.
                        ThreadTools.runOnUiThread { navigateToPanel(activity, null, bundle, iotId) }
                    }
                }
            )
        }
    }

    fun navigateToPanel(
        activity: FragmentActivity?, url: String?, bundle: Bundle?,
        iotId: String?,
    ) {
        // A null activity returns before the shadow refresh starts.
        if (activity == null) {
            return
        }
        val updateParam =
            UpdateParam()
        // In both refresh callbacks the result is only logged; it does not gate the panel.
        updateParam.updateType =
            TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL
        showLoading.postValue(true)
        // The refresh is not awaited: the panel opens right after it starts. showLoading stays
        // true until the refresh callback arrives, even after the panel is open.
        DeviceShadowMgr.getInstance().refreshDeviceShadow(
            iotId,
            updateParam, object : IProcessListener {
                override fun onSuccess(data: Any?) {
                    showLoading.postValue(false)
                    if (data != null) {
                        ILog.d(TAG, "refreshDeviceShadow Object: ${JsonUtil.toJson(data)}")
                    }
                }

                override fun onFail(p0: ErrorInfo?) {
                    showLoading.postValue(false)
                    if (p0 != null) {
                        ILog.d(TAG, "refreshDeviceShadow Object: ${JsonUtil.toJson(p0)}")
                    }
                }
            })
        // url may be null, as when addVirtualDevice opens a freshly bound virtual device.
        PluginUnitUtils.OpenDevicePanel(
            activity, iotId, url,
            PANEL_PAGE_CODE, bundle, PANEL_PAGE_NAME
        )
        // The log line is written on the default thread pool, not on the caller's thread.
        runDefThreadPool { ILog.d(TAG, "open device panel, iotId: $iotId") }
    }

    fun showRetryScanDialog(activity: FragmentActivity?) {
        if (activity == null) {
            return
        }
        // The dialog is built once per activity. Its buttons stay bound to that activity. Later
        // calls from the same activity reuse it and show it only if it is not already showing.
        if (showRetryDialog == null || retryDialogActivity !== activity) {
            retryDialogActivity = activity
            val title = AApplication.getInstance().getString(R.string.deviceadd_find_timeout_title)
            val message = AApplication.getInstance().getString(R.string.deviceadd_find_title)
            val positiveText = AApplication.getInstance().getString(R.string.deviceadd_find_search)
            val cancelText = AApplication.getInstance().getString(R.string.component_cancel)
            // The positive button restarts both scans and keeps any results already collected. The
            // negative button finishes the activity the dialog was built for.
            showRetryDialog = MxAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, MxAlertDialog.OnClickListener {
                    // 重新开始扫描
                    startMeshScanDevice()
                    startBleScanDevice(activity)
                })
                .setNegativeButton(cancelText, MxAlertDialog.OnClickListener {
                    activity.finish()
                })
                .setNegativeButtonTextColor(
                    ContextCompat.getColor(AApplication.getInstance(),
                        R.color.theme_negative_text_color)
                )
                .create()
        }
        if (showRetryDialog != null && !showRetryDialog!!.isShowing()) {
            showRetryDialog?.show()
        }
    }

    /**
     * Both scans restart on every resume. Results kept from before, for example two devices found
     * before a pause without stopScanDevice, are announced again with a data-changed post, while
     * an empty list posts CLEAR.
     */
    fun onResume(activity: FragmentActivity?) {
        if (activity == null) {
            return
        }
        startMeshScanDevice()
        startBleScanDevice(activity)
        //mesh和ble打开后都自动开始扫描，所以默认先发送一次状态变更通知
        if (mAutoScanResult.size > 0) {
            mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED)
        } else {
            mAutoScanStatus.postValue(SCAN_DEVICE_STATUS_CLEAR)
        }
    }

    companion object {

        const val TAG: String = "AddDeviceVM"

        const val NODE_TYPE_GATEWAY = "GATEWAY"

        /**
         * Request code and page name that navigateToPanel passes to OpenDevicePanel.
         */
        const val PANEL_PAGE_CODE = 1005
        const val PANEL_PAGE_NAME = "device-panel-custom"

        /**
         * Values posted to mAutoScanStatus: data changed after new finds or on a resume with kept
         * results, failed from either scanner, and CLEAR after stopScanDevice or on a resume with
         * no results.
         */
        const val SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED = "successDataChanged"
        const val SCAN_DEVICE_STATUS_FAILED = "failed"
        const val SCAN_DEVICE_STATUS_CLEAR = "stopScanDevice"
        const val SCAN_DEVICE_STATUS_SUCCESS_DATA_SAMPLE = "successDataSample"

        //通用模拟器
        const val VIRTUAL_DEVICE_BIND_URL = "/living/virtual/qrcode/bind"

        /**
         * Compared with IoTResponse.code, in addVirtualDevice only.
         */
        const val RESULT_SUCCESS_CODE = 200//通用成功结果返回code
    }
}
