/*
 * Turns scan results into pairable device entries and runs one pairing per chosen device,
 * reporting progress through a PairState flow. Two scan listeners resolve each advertising uuid to
 * a ProductInfo, apply the optional filter and publish a PairDeviceBean. A shared list of
 * uppercase uuids makes sure each device is published once until the list is cleared. starPair
 * stops any earlier run, picks a runner by link type and hands it this view model, which
 * implements the library's pair interfaces for cloud keys, provisioning, Wi-Fi and mesh messages.
 * pairCompleted then binds the device or, when a replace iotId is cached, writes the old device's
 * rules before a replace bind.
 */
package com.belderix.mxapp.page.pair.viewmodel

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.consts.MxLinkType
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.lib_link.consts.LinkPlatform
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.pair.FYPair
import com.belderix.lib_link.pair.FogPair
import com.belderix.lib_link.pair.IALPairFun
import com.belderix.lib_link.pair.IFogPairFun
import com.belderix.lib_link.pair.IMeshPairFun
import com.belderix.lib_link.pair.MeshPair
import com.belderix.lib_link.pair.TMPair
import com.belderix.lib_link.utils.LinkLogger
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.bean.WriteBindSceneBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTActionBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTAttachBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTBean
import com.belderix.lib_mesh_rule.bean.WriteExtendBean
import com.belderix.lib_mesh_rule.bean.WriteGroupBean
import com.belderix.lib_mesh_rule.bean.WriteLocalAutoBean
import com.belderix.lib_mesh_rule.bean.WriteOneClickBean
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite
import com.belderix.lib_mesh_rule.rule.WriteButtonFunction
import com.belderix.lib_mesh_rule.rule.WriteCEVT
import com.belderix.lib_mesh_rule.rule.WriteExtend
import com.belderix.lib_mesh_rule.rule.WriteGroup
import com.belderix.lib_mesh_rule.rule.WritePresetGroup
import com.belderix.lib_mesh_rule.rule.WriteRule
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.bean.CompositeProductInfo
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.pair.viewmodel.IPairBusiness
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.getPKByUUID
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairUtils
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.bean.MeshDevice
import com.belderix.sdk.mesh.bean.MeshPBAdvDevice
import com.belderix.sdk.mesh.callback.scan.AbsScanListener
import com.belderix.sdk.mesh.util.MeshMessageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Collections

/**
 * Every pairing outcome ends in _pairState. At most one runner field is set after starPair,
 * because it calls stopPair, which clears all four, before it assigns one.
 */
class PairViewModel : BaseViewModel(), IMeshPairFun, IFogPairFun, IALPairFun {
    companion object {
        private const val TAG = "PairViewModel"
        /**
         * This is the number of extra queries after the first one in repeatCheckFogConnectState.
         * With 3 the cloud is asked at most four times, at counts 3, 2, 1 and 0.
         */
        private const val FOG_CONNECT_STATE_RETRY = 3
    }

    /**
     * Reuses the business held by PairManager. Only when none is set does it create an
     * AppPairBusiness and store it there, so later users of PairManager get the same instance. It
     * is resolved on first use, not at construction.
     */
    private val _pairBusiness: IPairBusiness by lazy { PairManager.pairBusiness ?: AppPairBusiness().also { PairManager.pairBusiness = it } }
    internal var _meshPair: MeshPair? = null
    private var _fogPair: FogPair? = null
    private var _fyPair: FYPair? = null
    private var _tmPair: TMPair? = null
    /**
     * Null means no filtering, so every resolved product is accepted. When a filter is set, a
     * product for which it returns false is not published.
     */
    private var _filter: ((productInfo: ProductInfo) -> Boolean)? = null

    private val meshCommand by lazy { MeshCommand() }

    /**
     * Holds only the newest found device, so each publish replaces the previous one and a
     * collector that falls behind sees just the latest. clearFoundDeviceFilterData resets it to
     * null.
     */
    private val _autoFindDevices by lazy { MutableStateFlow<PairDeviceBean?>(null) }
    val autoFindDevices: StateFlow<PairDeviceBean?> = _autoFindDevices

    /**
     * Set here by starPair, startThenFail, the provisioning timeout and the bind and rule-write
     * callbacks. The page reads it through pairState.
     */
    internal val _pairState by lazy { MutableStateFlow(PairState.IDLE) }
    val pairState: StateFlow<PairState> = _pairState

    /**
     * Holds the uppercase uuids already published; a uuid in it is skipped by both listeners. It
     * is a synchronized list because scan callbacks and coroutines launched on viewModelScope both
     * read it and add to it. Only clearFoundDeviceFilterData empties it.
     */
    private val foundDataIdentifyFilter by lazy { Collections.synchronizedList(mutableListOf<String>()) }

    /** The replaced device's room address, which the replace page finds in the home's rooms. */
    var replacedRoomAddress: Int? = null

    // 配网流程状态回调: START/GET_QUADRUPLES/SET_WIFI/FAIL become pair states
    internal val _linkStateFun: (String, LinkState) -> Unit = PairViewModelLinkStateFun(this)

    // 未配置产品属性映射时使用的默认配置
    private val attrConfigJson: JSONObject by lazy(PairViewModelAttrConfigJson)

    // 扫描广播配网设备回调
    private val scanProvisioningListener by lazy {
        // Handles only advertisements of type MeshPBAdvDevice and leaves all others to
        // scanOtherListener, which returns early for that type. So the two listeners never publish
        // from the same advertisement.
        object : AbsScanListener() {
            /**
             * 接收扫描回调
             * @param deviceUUID    入网广播里面的UUID
             * @param device        BluetoothDevice
             * @param scanInfo      扫描信息
             * @param advertisingUUID 设备主动上报广播带的UUID
             */
            override fun onScanResults(
                deviceUUID: String?,
                device: BluetoothDevice?,
                scanInfo: MeshDevice?,
                advertisingUUID: String?
            ) {
                // 模块进入 Mesh 配网状态
                if (scanInfo is MeshPBAdvDevice) {
                    // A missing or empty uuid cannot be deduplicated or matched to a product, so
                    // the advertisement is dropped.
                    if (deviceUUID.isNullOrEmpty()) {
                        return
                    }
                    // The dedupe key ignores case: "ab12" and "AB12" both become "AB12". The
                    // product lookups below still use the raw deviceUUID.
                    val uuid = deviceUUID.uppercase()
                    if (foundDataIdentifyFilter.contains(uuid)) {
                        // 已经解析过一遍广播包内容，并已送配网列表
                        return
                    }
                    MXLog.d(TAG, "onScanResults() scanOK, uuid:$uuid, name:${device?.name}")
                    // A uuid that is not 40 characters long always counts as original, so only the
                    // synchronous product lookup is used. For a 40-character uuid the feature flag
                    // inside it decides between that path and the shared-product lookup in the
                    // coroutine below.
                    var isOriginalProduct = true
                    if (deviceUUID.length == 40) {
                        // 带 featureFlag 的 uuid
                        isOriginalProduct = PairUtils.isOriginalProductByUUIDFeatureFlag(deviceUUID)
                    }
                    if (isOriginalProduct) {
                        // A uuid with no matching product falls back to the original product. A
                        // device is therefore dropped at the null check only when neither lookup
                        // gives a product.
                        var product = PairUtils.getProductByUUID(deviceUUID)
                        if (product == null) {
                            product = ProductInfoManager.getOriginalProduct()
                        }
                        // Returns only when a filter is set and rejects a non-null product. A null
                        // product or a missing filter both give null, and null != false lets the
                        // code go on.
                        if (!(product?.let { _filter?.invoke(it) } != false)) {
                            return
                        }
                        if (product == null) {
                            MXLog.d(TAG, "不支持的type_id, uuid:${deviceUUID}")
                            return
                        }
                        if (device != null) {
                            //处理复合产品
                            val extendedBluetoothDevice = ExtendedBluetoothDevice(device)
                            // Composite products go through postFoundDeviceProduct, which records
                            // the uuid itself. Plain products are published here with the scanned
                            // Bluetooth address as mac and with the product's id attached.
                            if (product.isComposite == 1) {
                                postFoundDeviceProduct(uuid, extendedBluetoothDevice, product)
                            } else {
                                _autoFindDevices.value =
                                    PairDeviceBean(
                                        image = product.image,
                                        name = product.name,
                                        mac = device.address,
                                        pk = product.productKey,
                                        cloudPlatform = product.cloudPlatform,
                                        linkTypeId = product.linkTypeId
                                    ).apply {
                                        extBluetoothDevice = extendedBluetoothDevice
                                        productId = product.productId
                                    }
                                // The uuid is recorded only after a device has been published. An
                                // advertisement whose BluetoothDevice was null can therefore be
                                // tried again on a later scan result.
                                foundDataIdentifyFilter.add(uuid)
                            }
                        } else {
                            MXLog.d(TAG, "onScanResults() device is null! uuid:${deviceUUID}")
                        }
                    } else {
                        // 在主线程读取本地产品缓存，避免并发
                        viewModelScope.launch {
                            // This branch runs later, inside a coroutine, so the uuid is checked
                            // again below in case another result for the same uuid was published
                            // in the meantime. Here mac is set to the uuid, not to the Bluetooth
                            // address.
                            val productInfo = ProductInfoManager.getProductInfoByUUID(deviceUUID)
                            if (device != null) {
                                val extendedBluetoothDevice = ExtendedBluetoothDevice(device)
                                if (productInfo == null) {
                                    MXLog.e(TAG, "No Share Product, uuid ${deviceUUID}")
                                } else if (!foundDataIdentifyFilter.contains(uuid)) {
                                    _autoFindDevices.value = PairDeviceBean(
                                        image = productInfo.image,
                                        name = productInfo.name,
                                        mac = deviceUUID,
                                        pk = productInfo.productKey,
                                        cloudPlatform = productInfo.cloudPlatform,
                                        linkTypeId = productInfo.linkTypeId
                                    ).apply {
                                        extBluetoothDevice = extendedBluetoothDevice
                                    }
                                    foundDataIdentifyFilter.add(uuid)
                                }
                            } else {
                                MXLog.d(TAG, "onScanResults() device is null! uuid:${deviceUUID}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles every advertisement that is not a MeshPBAdvDevice. Only uuids of at least 32
     * characters are considered.
     */
    private val scanOtherListener by lazy {
        object : AbsScanListener() {
            override fun onScanResults(
                deviceUUID: String?,
                device: BluetoothDevice?,
                scanInfo: MeshDevice?,
                advertisingUUID: String?
            ) {
                if (scanInfo is MeshPBAdvDevice) {
                    // 忽略入网流程的广播
                    return
                }

                if (deviceUUID != null && deviceUUID.length >= 32) {
                    val uuid = deviceUUID.uppercase()
                    // When the advertisement carries a 40-character advertisingUUID, its feature
                    // flag decides the product path, and the shared-product lookup uses
                    // advertisingUUID. Otherwise deviceUUID is looked up directly as a shared
                    // product. The dedupe key is always the uppercase deviceUUID.
                    if (advertisingUUID != null && advertisingUUID.length == 40) {
                        // 有主动上报uuid的
                        if (foundDataIdentifyFilter.contains(uuid)) {
                            return
                        }
                        val isOriginalProduct =
                            PairUtils.isOriginalProductByUUIDFeatureFlag(advertisingUUID)
                        if (isOriginalProduct) {
                            var product = PairUtils.getProductByUUID(deviceUUID)
                            if (product == null) {
                                product = ProductInfoManager.getOriginalProduct()
                            }
                            // Same rule as in the provisioning listener: the device is dropped
                            // here only when a set filter returns false for a non-null product.
                            if (!(product?.let { _filter?.invoke(it) } != false)) {
                                return
                            }
                            if (product == null) {
                                return
                            }
                            if (device != null) {
                                //处理复合产品
                                val extendedBluetoothDevice = ExtendedBluetoothDevice(device)
                                if (product.isComposite == 1) {
                                    postFoundDeviceProduct(uuid, extendedBluetoothDevice, product)
                                } else {
                                    _autoFindDevices.value =
                                        PairDeviceBean(
                                            image = product.image,
                                            name = product.name,
                                            mac = device.address,
                                            pk = product.productKey,
                                            cloudPlatform = product.cloudPlatform,
                                            linkTypeId = product.linkTypeId
                                        ).apply {
                                            extBluetoothDevice = extendedBluetoothDevice
                                        }
                                    foundDataIdentifyFilter.add(uuid)
                                }
                            }
                        } else {
                            // Here the filter is applied inside the coroutine, after the shared
                            // product is resolved, together with the repeated dedupe check. A null
                            // BluetoothDevice is skipped without a log.
                            viewModelScope.launch {
                                val productInfo =
                                    ProductInfoManager.getProductInfoByUUID(advertisingUUID)
                                if (device != null) {
                                    val extendedBluetoothDevice = ExtendedBluetoothDevice(device)
                                    if (productInfo == null) {
                                        MXLog.e(TAG, "No Share Product, uuid ${advertisingUUID}")
                                    } else if (!foundDataIdentifyFilter.contains(uuid) && _filter?.let { it1 -> it1.invoke(productInfo) } != false) {
                                        _autoFindDevices.value = PairDeviceBean(
                                            image = productInfo.image,
                                            name = productInfo.name,
                                            mac = deviceUUID,
                                            pk = productInfo.productKey,
                                            cloudPlatform = productInfo.cloudPlatform,
                                            linkTypeId = productInfo.linkTypeId
                                        ).apply {
                                            extBluetoothDevice = extendedBluetoothDevice
                                        }
                                        foundDataIdentifyFilter.add(uuid)
                                    }
                                }
                            }
                        }
                    } else {
                        // Checked before launching so that a known uuid does not start a
                        // coroutine. It is checked again inside, because the launched block runs
                        // later.
                        if (foundDataIdentifyFilter.contains(uuid)) {
                            return
                        }
                        // 在主线程读取本地产品缓存，避免并发
                        viewModelScope.launch {
                            val productInfo = ProductInfoManager.getProductInfoByUUID(deviceUUID)
                            if (device != null) {
                                val extendedBluetoothDevice = ExtendedBluetoothDevice(device)
                                if (productInfo == null) {
                                    MXLog.e(TAG, "No Share Product, uuid ${deviceUUID}")
                                } else if (!foundDataIdentifyFilter.contains(uuid) && _filter?.let { it1 -> it1.invoke(productInfo) } != false) {
                                    _autoFindDevices.value = PairDeviceBean(
                                        image = productInfo.image,
                                        name = productInfo.name,
                                        mac = deviceUUID,
                                        pk = productInfo.productKey,
                                        cloudPlatform = productInfo.cloudPlatform,
                                        linkTypeId = productInfo.linkTypeId
                                    ).apply {
                                        extBluetoothDevice = extendedBluetoothDevice
                                    }
                                    foundDataIdentifyFilter.add(uuid)
                                }
                            } else {
                                MXLog.d(TAG, "onScanResults() device is null! uuid:${deviceUUID}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Publishes a found device whose product may be composite. The uuid's feature flag gives an
     * index into product.compositeProducts, and the matching entry's productKey picks the
     * sub-product. With no match or an empty key, the parent product is published as it is.
     * Otherwise the sub-product's cached ProductInfo is used when present. Example: parent key P
     * with key C at that index. With C's info cached, pk is C and compositeProductKey is P;
     * without it, pk is P and compositeProductKey is C.
     */
    fun postFoundDeviceProduct(
        uuid: String,
        extendedBluetoothDevice: ExtendedBluetoothDevice,
        product: ProductInfo
    ) {
        // Recorded before publishing, so the uuid is marked even when only the parent product can
        // be published.
        foundDataIdentifyFilter.add(uuid)
        var device: CompositeProductInfo? = null //复合 product_key 处理
        var productKey: String? = null
        if (product.isComposite == 1) {
            val compositeProductIndex =
                PairUtils.getCompositeProductIndexByUUIDFeatureFlag1(uuid)
            MXLog.d(TAG, "复合产品 index:$compositeProductIndex")
            // Each entry of compositeProducts is dereferenced with !!, so the list must not hold
            // nulls.
            device =
                product.compositeProducts.find { pk: CompositeProductInfo? -> pk!!.index == compositeProductIndex }
            productKey = device?.productKey
        }

        // In this branch compositeProductKey below receives that same null or empty productKey.
        if (productKey.isNullOrEmpty()) {
            //非复合产品
            var deviceBean: PairDeviceBean? =
                PairDeviceBean(
                    image = product.image,
                    name = product.name,
                    mac = extendedBluetoothDevice.address,
                    pk = product.productKey,
                    cloudPlatform = product.cloudPlatform,
                    linkTypeId = product.linkTypeId,
                    compositeProductKey = productKey
                )
            deviceBean!!.extBluetoothDevice = extendedBluetoothDevice
            _autoFindDevices.value = deviceBean
        } else {
            //复合产品
            val productInfo = JsonUtil.fromJson(
                ProductInfoManager.getProductInfo(productKey),
                ProductInfo::class.java
            )
            var deviceBean: PairDeviceBean?
            if (productInfo == null) {
                deviceBean =
                    PairDeviceBean(
                        image = product.image,
                        name = product.name,
                        mac = extendedBluetoothDevice.address,
                        pk = product.productKey,
                        cloudPlatform = product.cloudPlatform,
                        linkTypeId = product.linkTypeId,
                        compositeProductKey = productKey
                    )
                deviceBean!!.extBluetoothDevice = extendedBluetoothDevice
                _autoFindDevices.value = deviceBean!!
            } else {
                deviceBean =
                    PairDeviceBean(
                        image = productInfo.image,
                        name = productInfo.name,
                        mac = extendedBluetoothDevice.address,
                        pk = productKey,
                        cloudPlatform = productInfo.cloudPlatform,
                        linkTypeId = productInfo.linkTypeId,
                        compositeProductKey = product.productKey
                    )
                deviceBean!!.extBluetoothDevice = extendedBluetoothDevice
                _autoFindDevices.value = deviceBean!!
            }
        }
    }

    /**
     * Replaces any earlier filter. It applies only to later scan results; devices already
     * published stay as they are.
     */
    fun setFilter(filter: (productInfo: ProductInfo) -> Boolean){
        _filter = filter
    }


    /**
     * 注册配网广播数据监听
     */
    fun registerScanProvisioningData() {
        // Both listeners are needed, since each one handles the advertisements that the other
        // ignores.
        MXMesh.subscribeScanDataListener(scanProvisioningListener)
        MXMesh.subscribeScanDataListener(scanOtherListener)
    }

    /**
     * 已发现设备过滤数据清除
     */
    fun clearFoundDeviceFilterData(){
        // Resets both the published device and the dedupe list, so every nearby device can be
        // published again from the next scan results.
        _autoFindDevices.value = null
        foundDataIdentifyFilter.clear()
    }

    /**
     * 停止发现设备
     */
    fun stopDiscoveryDevice() {
        // Unsubscribing before clearing keeps new scan results from refilling the dedupe list
        // after it is emptied.
        MXMesh.unSubscribeScanDataListener(scanProvisioningListener)
        MXMesh.unSubscribeScanDataListener(scanOtherListener)
        clearFoundDeviceFilterData()
    }

    /**
     * Stops whichever runner is set and removes a pending provisioning timeout. An earlier run
     * then cannot report FAIL through the timeout, nor be started by checkMeshConnected, which
     * reads _meshPair again after its delay. _pairState itself is left unchanged.
     */
    fun stopPair() {
        _meshPair?.run { stopPair() }
        _fogPair?.run { stopPair() }
        _fyPair?.run { stopPair() }
        _tmPair?.run { stopPair() }
        handler.removeCallbacks(provisioningTimeoutRunnable)
        _meshPair = null
        _fogPair = null
        _fyPair = null
        _tmPair = null
    }

    private var logCallback: ((log: String) -> Unit)? = null

    /** 开启日志: the pairing library's log lines (LinkLogger) also go to [callback]. */
    fun setLogCallback(callback: (log: String) -> Unit) {
        // Kept so that openLog can write to the same callback.
        logCallback = callback
        // Each library log line is printed through MXLog with its priority and tag, and is also
        // passed on as "tag: message".
        LinkLogger.setLogHandler { priority, tag, message ->
            MXLog.println(priority, tag, message)
            callback("$tag: $message")
        }
    }

    /** Logs the mesh node that the paired [device] became: its uuid and unicast address. */
    fun openLog(device: BluetoothDevice) {
        // Finds the paired device in the cached pair list by BluetoothDevice equality. If the
        // device is not in the list, or MXMesh has no node for its uuid, the line says "no mesh
        // node". Example: unicast address 10 prints as "address 000A".
        val uuid = PairDataCenter.getPairDeviceList().find { it.extBluetoothDevice?.device == device }?.extBluetoothDevice?.uuid
        val node = uuid?.let { MXMesh.getNode(it) }
        // Nothing is logged when setLogCallback was never called.
        logCallback?.invoke("${device.address}: " + if (node == null) "no mesh node" else "$uuid, address %04X".format(node.unicastAddress))
    }

    /**
     * 配网：主动发起配网
     */
    fun starPair(pairDeviceBean: PairDeviceBean) {
        // 如果还有未结束的配网任务，结束配网任务
        stopPair()

        // ALI_BLE and ALI_TMALL need both SSID and password. BELDERIX_MESH_WIFI and FOG_BLE_WIFI
        // need only an SSID, with the password defaulting to empty. BELDERIX_MESH_WIFI_2 needs
        // neither. An Ali run without them reports its start, then its failure on a later turn of
        // the main loop, so the page hears each device's failure.
        if (pairDeviceBean.linkTypeId == MxLinkType.ALI_BLE.code) {
            // For this link type the device is identified by its MAC (pairDeviceBean.mac). The
            // mesh branches below use the mesh uuid instead.
            val ssid = PairDataCenter.getCacheSSID()
            val pwd = PairDataCenter.getCachePwd()
            if (ssid.isNullOrEmpty() || pwd.isNullOrEmpty()) {
                MXLog.e(TAG, "飞燕蓝牙辅助 Wi-Fi信息未配置")
                // Returns without setting a runner; stopPair above has already left every runner
                // field null.
                startThenFail()
                return
            }
            _pairBusiness.setDeviceIdentifier(pairDeviceBean.mac, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            val mxBusinessApp = MXBusinessApplication.mxBusinessApp
            _fyPair = StarPairFY(this, pairDeviceBean, ssid, pwd, mxBusinessApp)
            _fyPair?.startPair(_linkStateFun)
        } else if (pairDeviceBean.linkTypeId == MxLinkType.ALI_TMALL.code) {
            val ssid = PairDataCenter.getCacheSSID()
            val pwd = PairDataCenter.getCachePwd()
            if (ssid.isNullOrEmpty() || pwd.isNullOrEmpty()) {
                MXLog.e(TAG, "天猫精灵蓝牙辅助 Wi-Fi信息未配置")
                startThenFail()
                return
            }
            _pairBusiness.setDeviceIdentifier(pairDeviceBean.mac, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            val mxBusinessApp = MXBusinessApplication.mxBusinessApp
            _tmPair = StarPairTM(this, pairDeviceBean, ssid, pwd, mxBusinessApp)
            _tmPair?.startPair(_linkStateFun)
        } else if (pairDeviceBean.linkTypeId == MxLinkType.BELDERIX_MESH.code
            || pairDeviceBean.linkTypeId == MxLinkType.MX_BLE_MESH_SCAN.code
        ) {
            // cloudPlatform 2 selects the fog platform. Any other value, for example 0 or 1,
            // selects ALI.
            val platform = if (pairDeviceBean.cloudPlatform == 2) {
                LinkPlatform.PLATFORM_FOG
            } else {
                LinkPlatform.PLATFORM_ALI
            }
            // A mesh run needs the scanned ExtendedBluetoothDevice with its uuid; a bean without
            // one throws here.
            val uuid = pairDeviceBean.extBluetoothDevice!!.uuid!!
            // The identifier registered here is the uuid, which setConfigBeforeWiFi later uses to
            // look up the product key through getProductKeyPairByIdentifier.
            _pairBusiness.setDeviceIdentifier(uuid, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            // The mesh runner is only built here. checkMeshConnected starts it, after dropping any
            // current mesh connection.
            _meshPair = StarPairMesh(this, platform, uuid, pairDeviceBean)

            // 断开MESH设备连接
            checkMeshConnected()
        } else if (pairDeviceBean.linkTypeId == MxLinkType.BELDERIX_MESH_WIFI.code) {
            val ssid = PairDataCenter.getCacheSSID()
            val pwd = PairDataCenter.getCachePwd() ?: ""
            if (ssid.isNullOrEmpty()) {
                MXLog.e(TAG, "Mesh Wi-Fi设备，SSID is null")
                // Fails by setting FAIL directly, with no START before it. startThenFail is used
                // only by the ALI_BLE and ALI_TMALL branches.
                _pairState.value = PairState.PAIR_STATE_FAIL
                return
            }

            val platform = if (pairDeviceBean.cloudPlatform == 2) {
                LinkPlatform.PLATFORM_FOG
            } else {
                LinkPlatform.PLATFORM_ALI
            }
            val uuid = pairDeviceBean.extBluetoothDevice!!.uuid!!
            _pairBusiness.setDeviceIdentifier(uuid, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            _meshPair = StarPairMeshWiFi(this, platform, uuid, pairDeviceBean, ssid, pwd)

            // 断开MESH设备连接
            checkMeshConnected()
        } else if (pairDeviceBean.linkTypeId == MxLinkType.BELDERIX_MESH_WIFI_2.code) {
            val platform = if (pairDeviceBean.cloudPlatform == 2) {
                LinkPlatform.PLATFORM_FOG
            } else {
                LinkPlatform.PLATFORM_ALI
            }
            // Both values default to "", so this branch never stops for missing Wi-Fi data.
            val ssid = PairDataCenter.getCacheSSID() ?: ""
            val pwd = PairDataCenter.getCachePwd() ?: ""
            val uuid = pairDeviceBean.extBluetoothDevice!!.uuid!!
            _pairBusiness.setDeviceIdentifier(uuid, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            _meshPair = StarPairMeshWiFi(this, platform, uuid, pairDeviceBean, ssid, pwd)
            // 断开MESH设备连接
            checkMeshConnected()
        } else if (pairDeviceBean.linkTypeId == MxLinkType.FOG_BLE_WIFI.code) {
            val ssid = PairDataCenter.getCacheSSID()
            val pwd = PairDataCenter.getCachePwd() ?: ""
            if (ssid.isNullOrEmpty()) {
                MXLog.e(TAG, "Fog Wi-Fi设备，SSID is null")
                _pairState.value = PairState.PAIR_STATE_FAIL
                return
            }
            // Identified by MAC, like the ALI branches. The runner is started directly, without
            // the mesh disconnect step.
            _pairBusiness.setDeviceIdentifier(pairDeviceBean.mac, pairDeviceBean.pk, pairDeviceBean.compositeProductKey)
            val mxBusinessApp = MXBusinessApplication.mxBusinessApp
            _fogPair = StarPairFog(this, pairDeviceBean, ssid, pwd, mxBusinessApp)
            _fogPair?.startPair(_linkStateFun)
        } else {
            MXLog.e(TAG, "暂未实现的配网类型，link_type->${pairDeviceBean.linkTypeId}")
            // Any link type not matched above fails at once, and no runner is set.
            _pairState.value = PairState.PAIR_STATE_FAIL
        }
    }

    /**
     * Mesh 配网前断开已连接的 Mesh 设备
     */
    private fun checkMeshConnected() {
        // Provisioning data is cleared before every mesh run, whether or not a connection exists.
        MXMesh.destroyProvisioningData()
        if (MXMesh.isConnected()) {
            MXMesh.disConnect()
            // The 500 ms wait runs in viewModelScope, so it is cancelled with the view model.
            // _meshPair is read only after the wait, so a stopPair during the wait leaves it null
            // and nothing starts.
            viewModelScope.launch {
                // 500ms后重新配网
                delay(500)
                _meshPair?.startPair(_linkStateFun)
            }
        } else {
            _meshPair?.startPair(_linkStateFun)
        }
    }

    /**
     * A null answer from the business is passed on as "", so the library always receives a string.
     */
    override fun getFogRandom(pk: String, dn: String, random: (randomDate: String) -> Unit) {
        _pairBusiness.getFogRandom(mapOf("product_key" to pk, "device_name" to dn)) { random(it ?: "") }
    }

    override fun getFogBleKey(
        pk: String,
        dn: String,
        random: String,
        cipher: String,
        bleKey: (bleKey: String) -> Unit
    ) {
        // Same null-to-"" rule. The four values are sent under the keys product_key, device_name,
        // random and cipher.
        _pairBusiness.getFogBleKey(mapOf("product_key" to pk, "device_name" to dn, "random" to random, "cipher" to cipher)) { bleKey(it ?: "") }
    }

    /**
     * param is handed to the business unchanged.
     */
    override fun getAliCipher(param: Map<String, Any>, aliCipher: (aliCipher: String) -> Unit) {
        _pairBusiness.getAliCipher(param) { aliCipher(it ?: "") }
    }

    /**
     * Builds the bind parameters from the library's result. product_key, device_name and
     * identifier must be present, and identifier, like uuid when given, must be a String, or the
     * cast throws. mac, the uuid fields and the sign fields are copied only when present.
     */
    override fun pairCompleted(param: Map<String, Any>) {
        val bindParams = mutableMapOf(
            "product_key" to param["product_key"]!!,
            "device_name" to param["device_name"]!!
        )
        if (param["mac"] != null) {
            bindParams["mac"] = param["mac"]!!
        }

        val identifier = param["identifier"] as String
        var uuid: String? = null
        if (param.containsKey("uuid")) {
            uuid = param["uuid"] as String
            // mesh_uuid is the uuid without dashes, so "12-AB" becomes "12AB". mesh_address and
            // device_key are added only when MXMesh already has a node for this uuid, with the key
            // given as a hex string.
            var mixDeviceId = uuid!!.replace("-", "")
            bindParams["uuid"] = uuid
            bindParams["mesh_uuid"] = mixDeviceId
            MXMesh.getNode(uuid)?.apply {
                val hexDeviceKey = ByteUtil.bytesToHexString(deviceKey)
                bindParams["mesh_address"] = unicastAddress
                bindParams["device_key"] = hexDeviceKey
            }
        }
        if (param.containsKey("sign_type")) {
            val signType = param["sign_type"] as String
            // sign_type arrives as a hex string and is sent as a number, so "0A" becomes 10. sign
            // must then be present as well.
            bindParams["sign_type"] = signType.toInt(16)
            bindParams["sign"] = param["sign"]!!
        }
        // A non-empty replace iotId selects the replace flow; null or empty means an ordinary
        // bind.
        val replaceIotId = PairDataCenter.getReplaceIotId()
        if (replaceIotId.isNullOrEmpty()) {
            // 正常配网，绑定设备
            val latitude = PairDataCenter.getLocationLatitude()
            if (!latitude.isNullOrEmpty()) {
                bindParams["lat"] = latitude
                // Location is added only when a latitude is cached, and the longitude must then be
                // cached too.
                bindParams["lon"] = PairDataCenter.getLocationLongitude()!!
            }
            bindParams["show"] = true

            // BINDING holds until the business answers, and the answer maps straight to SUCCESS or
            // FAIL.
            _pairState.value = PairState.BINDING
            _pairBusiness.executeBind(
                identifier, bindParams, PairManager.getFromRoomAddress()
            ) { isSuccess ->
                _pairState.value = if (isSuccess) PairState.PAIR_STATE_SUCCESS else PairState.PAIR_STATE_FAIL
            }
        } else {
            // 更换设备，同步规则
            _pairState.value = PairState.SYNCING
            // Only the replace flow needs the uuid, to fetch the old device's rules. Without it
            // the run ends as FAIL right after SYNCING.
            if (uuid.isNullOrEmpty()) {
                // uuid获取不到，配网失败
                _pairState.value = PairState.PAIR_STATE_FAIL
            } else {
                bindParams["replaced_iotid"] = replaceIotId
                // replacedRoomAddress is passed along and may be null. A null rule answer ends the
                // run as FAIL.
                _pairBusiness.getReplaceDeviceRule(uuid, replaceIotId, replacedRoomAddress) { replaceDevice ->
                    if (replaceDevice == null) {
                        _pairState.value = PairState.PAIR_STATE_FAIL
                    } else {
                        sendReplaceInfo(uuid!!, bindParams, replaceDevice)
                    }
                }
            }
        }
    }

    /**
     * Turns the old device's rule data into an ordered list of rule writers for the new node, then
     * replace-binds at once or hands the list to executeWrite. Writers run in the order they are
     * added: button properties, groups, extend rules, one-click and local automation, CEVT rules,
     * then the preset group. All writers share meshCommand, and those that take an attribute map
     * all get the one chosen first.
     */
    internal fun sendReplaceInfo(
        uuid: String,
        bindParams: MutableMap<String, Any>,
        replaceDevice: DeviceRuleBean,
    ) {
        // 设置产品特种功能的写入规则
        val writeDatas = mutableListOf<IRuleWrite>()
        // 设置按键功能
        var attrConfigJson: JSONObject
        // The attribute map comes from the new device's product when its cached product info has a
        // usable attrMap; otherwise the default attrConfigJson is used.
        val pk = getPKByUUID(uuid)
        if (pk.isEmpty()) {
            MXLog.w(TAG, "sendReplaceInfo() product_key is null, use home attrConfig")
            attrConfigJson = this.attrConfigJson
        } else {
            val productInfo = JsonUtil.fromJson(
                ProductInfoManager.getProductInfo(pk),
                ProductInfo::class.java
            )
            val attrMap = productInfo?.attrMap
            // An attrMap shorter than 4 characters counts as not configured. For example "{}" has
            // length 2, so the home attrConfig is used.
            if (attrMap.isNullOrEmpty() || attrMap.length < 4) {
                MXLog.w(
                    TAG,
                    "product_key:$pk attrType not configured, use home attrConfig"
                )
                attrConfigJson = this.attrConfigJson
            } else {
                attrConfigJson = JSONObject(attrMap)
            }
        }

        val button = replaceDevice.config_propertys
        val buttons = mutableListOf<WritePropertyBean>()
        if (button != null) {
            for (p in button) {
                // Properties without a value are skipped. If none of them has a value, no button
                // writer is added.
                p.value ?: continue
                val bean = WritePropertyBean(p.identifier, p.value!!)
                buttons.add(bean)
            }
        }
        if (buttons.isNotEmpty()) {
            val writeButton = WriteButtonFunction(meshCommand, attrConfigJson, uuid, buttons)
            writeDatas.add(writeButton)
        }
        // 设置群组功能
        val group = replaceDevice.groups
        // Each group is copied as it is, with its address, master flag and service.
        val groups = mutableListOf<WriteGroupBean>()
        if (group != null) {
            for (p in group) {
                val groupBean = WriteGroupBean(p.address, p.`is_master`, p.service)
                groups.add(groupBean)
            }
        }
        if (groups.isNotEmpty()) {
            val writeGroup = WriteGroup(meshCommand, uuid, groups)
            writeDatas.add(writeGroup)
        }
        // 设置联动场景
        val extend = replaceDevice.extend_rule
        val extends = mutableListOf<WriteExtendBean>()
        if (extend != null) {
            for (p in extend) {
                // An extend rule keeps its type even when it has no bound scenes; its scene list
                // is then empty.
                val eventBindScene = mutableListOf<WriteBindSceneBean>()
                p.event_bind_scene?.run {
                    for(p2 in this){
                        val writerPropertyBean = WriteBindSceneBean(p2.identifier, p2.value, p2.vid)
                        eventBindScene.add(writerPropertyBean)
                    }
                }
                val rule = WriteExtendBean(p.type, eventBindScene)
                extends.add(rule)
            }
        }
        if (extends.isNotEmpty()) {
            val writeRule = WriteExtend(meshCommand, attrConfigJson, uuid, extends)
            writeDatas.add(writeRule)
        }
        // 设置一键功能
        val oneClick =
            mutableListOf<WriteOneClickBean>()
        // A one-click rule is kept even when none of its actions has a value; only the actions
        // without a value are dropped.
        for (p in replaceDevice.one_click) {
            val items = mutableListOf<WritePropertyBean>()
            for (p2 in p.actions) {
                p2.value ?: continue
                val item = WritePropertyBean(p2.identifier, p2.value!!)
                items.add(item)
            }
            val rule = WriteOneClickBean(p.ruleid, p.vid, items)
            oneClick.add(rule)
        }
        val autoConfig =
            mutableListOf<WriteLocalAutoBean>()
        // The actions are collected before the check, but a rule missing mesh_address or value is
        // dropped entirely.
        for (p in replaceDevice.local_auto) {
            val autoItems = mutableListOf<WritePropertyBean>()
            for (p2 in p.actions) {
                p2.value ?: continue
                val item = WritePropertyBean(p2.identifier, p2.value!!)
                autoItems.add(item)
            }
            if (p.mesh_address == null || p.value == null) continue
            val rule = WriteLocalAutoBean(
                p.mesh_address!!,
                p.ruleid,
                p.identifier,
                p.value!!,
                autoItems
            )
            autoConfig.add(rule)
        }

        // Unlike the other writers, this one is added unconditionally, even when both of its lists
        // are empty.
        val writeRule = WriteRule(meshCommand, attrConfigJson, uuid, oneClick, autoConfig)
        writeDatas.add(writeRule)

        // Each CEVT rule needs non-null conditions.items, propertys and attachments.items, or the
        // !! throws. Condition properties whose value is null are skipped.
        var cevtBeans = mutableListOf<WriteCEVTBean>()
        // 设置CEVT自定义联动规则
        val cevt = replaceDevice.cevt
        cevt?.run {
            for (p in this) {
                //conditions
                var items = mutableListOf<WritePropertyBean>()
                for (_c in p.conditions.items!!) {
                    for (p1 in _c.propertys!!) {
                        if (p1.value != null) {
                            items.add(
                                WritePropertyBean(
                                    p1.identifier,
                                    p1.value!!
                                )
                            )
                        }
                    }
                }

                //attach
                var delayExec = 0
                var triggerMethod = 0
                // Only the delay and trigger-method attachments are read. Both default to 0, and
                // if one kind appears twice the later one wins.
                for (_a in p.attachments.items!!) {
                    if (_a.uri == "mx/attachment/delay/exec") {
                        _a.params.delay_time?.let { delayExec = it }
                    } else if (_a.uri == "mx/attachment/trigger/method") {
                        _a.params.trigger_method?.let { triggerMethod = it }
                    }
                }
                var attach = WriteCEVTAttachBean(delayExec, triggerMethod)

                //actions
                var actions = mutableListOf<WriteCEVTActionBean>()
                for (_a in p.actions) {
                    val vid = _a.params.vid
                    if (vid != null) {
                        // Actions without a vid are dropped, and each vid is converted with toInt.
                        // Example: a rule with one action of vid 5 and one with no vid keeps a
                        // single action, 5.
                        var action = WriteCEVTActionBean(vid.toInt())
                        actions.add(action)
                    }
                }
                var bean = WriteCEVTBean(
                    p.ruleid,
                    items,
                    attach,
                    actions
                )
                cevtBeans.add(bean)
            }
        }
        if (cevtBeans.isNotEmpty()) {
            var writeCEVT = WriteCEVT(meshCommand, attrConfigJson, uuid, cevtBeans)
            writeDatas.add(writeCEVT)
        }

        //处理 预设场景应用
        val uuid_pk = getPKByUUID(uuid)
        val pkPro = ProductInfoManager.getProductInfo(uuid_pk)
        // The preset group is written only when the old device had a room address and the new
        // device's product info is cached with isPresetScene true. The product key is looked up
        // from the uuid again here.
        if (replaceDevice.room_address != null) {
            if (!pkPro.isNullOrEmpty()) {
                val productInfo = JsonUtil.fromJson(
                    pkPro,
                    ProductInfo::class.java
                )
                if (productInfo?.isPresetScene == true) {
                    val writeRule =
                        WritePresetGroup(meshCommand, uuid, replaceDevice.room_address!!)
                    writeDatas.add(writeRule)
                }
            }
        }

        if (writeDatas.isEmpty()) {
            // 没有规则，不需要写入设备
            _pairState.value = PairState.BINDING
            _pairBusiness.executeReplaceBind(uuid, bindParams) { isSuccess ->
                _pairState.value = if (isSuccess) PairState.PAIR_STATE_SUCCESS else PairState.PAIR_STATE_FAIL
            }
        } else {
            executeWrite(uuid, bindParams, writeDatas)
        }
    }

    /**
     * Writes writeDatas one after another, starting at writeRuleIndex. Each writer first clears
     * and then writes, and only the writing callback moves on to the next. The callback results
     * are not read, so the chain goes on whatever they report. After the last writer it
     * replace-binds and maps the answer to SUCCESS or FAIL. writeDatas must not be empty. Example:
     * with three writers the indexes run 0, 1, 2; at 2 the test 2 < 2 fails and the bind starts.
     */
    private fun executeWrite(
        identifier: String,
        bindParams: MutableMap<String, Any>,
        writeDatas: List<IRuleWrite>,
        writeRuleIndex: Int = 0,
    ) {
        val currentRule = writeDatas[writeRuleIndex]
        // 先清除旧规则再写入，全部写完后执行替换绑定
        currentRule.clear { _ ->
            currentRule.writing { _ ->
                if (writeRuleIndex < writeDatas.size - 1) {
                    executeWrite(identifier, bindParams, writeDatas, writeRuleIndex + 1)
                } else {
                    _pairState.value = PairState.BINDING
                    _pairBusiness.executeReplaceBind(identifier, bindParams) { isSuccess ->
                        _pairState.value =
                            if (isSuccess) PairState.PAIR_STATE_SUCCESS else PairState.PAIR_STATE_FAIL
                    }
                }
            }
        }
    }

    /**
     * Starts the query chain from Dispatchers.IO. result is called once, with true on the first
     * connected answer, or with the last answer once the retries are used up.
     */
    override fun getFogConnectState(map: Map<String, Any>, result: (connected: Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            repeatCheckFogConnectState(map, FOG_CONNECT_STATE_RETRY, result)
        }
    }

    /**
     * Recurses from the business callback, with no delay between queries. Trace with 3: false
     * answers at counts 3, 2 and 1, then the answer at 0 is passed on whatever it is.
     */
    private fun repeatCheckFogConnectState(
        paramMap: Map<String, Any>,
        repeatCount: Int,
        result: (connected: Boolean) -> Unit,
    ) {
        _pairBusiness.getFogConnectState(paramMap) { connected ->
            if (connected || repeatCount <= 0) {
                result(connected)
            } else {
                repeatCheckFogConnectState(paramMap, repeatCount - 1, result)
            }
        }
    }

    override fun setUnprovisionedNodeUnicastAddress(
        uuid: String,
        meshResult: (isSuccess: Boolean) -> Unit,
    ) {
        val iotId = PairDataCenter.getReplaceIotId()
        // For an ordinary pairing the replace iotId can be null or empty. It is passed on as is.
        // The cloud answers the node's address (Int?), which is set on the unprovisioned node.
        _pairBusiness.getDeviceMeshAddress(uuid, iotId, UnicastAddressCallback(meshResult, iotId, uuid))
    }

    /**
     * Looks the device up by uuid among the cached pair devices. An unknown uuid fails at once,
     * without starting the timeout.
     */
    override fun provisioning(uuid: String, meshResult: (isSuccess: Boolean) -> Unit) {
        val extBluetoothDevice = PairDataCenter.getPairDeviceList()
            .find { it.extBluetoothDevice?.uuid == uuid }?.extBluetoothDevice
        if (extBluetoothDevice == null) {
            meshResult(false)
        } else {
            // Reset on each call, so every provisioning gets one retry: two attempts at most.
            provisioningRetryCount = 1
            meshProvisioning(extBluetoothDevice.device, uuid, meshResult)
        }
    }

    // 配网超时，在配网开始时启动，30S后如果毫无反馈，则通知配网异常
    internal val provisioningTimeoutRunnable = Runnable {
        _pairState.value = PairState.PAIR_STATE_FAIL
    }

    /**
     * Bound to the main looper, so the timeout and the deferred FAIL of startThenFail both run on
     * the main thread. stopPair removes a pending timeout.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /** A run refused before it starts: its start, then its failure on a later turn of the main loop. */
    private fun startThenFail() {
        // A StateFlow keeps only its latest value, so setting START and FAIL back to back could
        // let collectors see only FAIL. Posting FAIL to a later main-loop turn gives START its own
        // emission.
        _pairState.value = PairState.PAIR_STATE_START
        handler.post { _pairState.value = PairState.PAIR_STATE_FAIL }
    }

    internal fun meshProvisioning(
        bluetoothDevice: BluetoothDevice,
        uuid: String,
        meshResult: (isSuccess: Boolean) -> Unit,
    ) {
        // Each attempt posts its own 30 s timeout and removes it when MXMesh answers, so a retry
        // starts with a fresh 30 s.
        handler.postDelayed(provisioningTimeoutRunnable, 30 * 1000L)
        val startStamp = System.currentTimeMillis()
        // The cost in the log is measured from just before this call.
        MXMesh.startPairByNoOOB(bluetoothDevice, uuid) { isSuccess ->
            handler.removeCallbacks(provisioningTimeoutRunnable)
            MXLog.d(TAG, "provisioning uuid:$uuid, success:$isSuccess, cost:${System.currentTimeMillis() - startStamp}ms")
            // 失败时按剩余次数重试
            if (!isSuccess && provisioningRetryCount > 0) {
                // Decremented before retrying, so with a count of 1 the second failure goes to
                // meshResult.
                provisioningRetryCount--
                meshProvisioning(bluetoothDevice, uuid, meshResult)
            } else {
                meshResult(isSuccess)
            }
        }
    }

    /**
     * Shared across the attempts of the current provisioning; provisioning sets it back to 1.
     */
    internal var provisioningRetryCount = 1

    /**
     * Decides whether the device needs gateway configuration before Wi-Fi. The uuid gives the
     * product key pair, whose first value must be a String. A missing pair or an uncached product
     * reports false.
     */
    override fun setConfigBeforeWiFi(uuid: String, configResult: (configured: Boolean) -> Unit) {
        val productKeyPair = _pairBusiness.getProductKeyPairByIdentifier(uuid)
        if (productKeyPair == null) {
            MXLog.e(TAG, "checkBindBeforeConfig, pk is null, uuid: ${uuid}")
            configResult(false)
        } else {
            val product = JsonUtil.fromJson(
                ProductInfoManager.getProductInfo(productKeyPair.first as String),
                ProductInfo::class.java
            )
            // until leaves out the upper bound. So 140101, 140102 and 140301 to 140303 go to
            // checkGatewayConfig, whose answer is passed on, while for example 140103 or 140304
            // report true directly.
            if (product == null) {
                MXLog.e(TAG, "checkBindBeforeConfig, product is null, uuid: ${uuid}")
                configResult(false)
            } else if (product.categoryId in 140101 until 140103 || product.categoryId in 140301 until 140304) {
                // 进行网关配置
                _pairBusiness.checkGatewayConfig(uuid, configResult)
            } else {
                configResult(true)
            }
        }
    }

    override fun setMeshWiFi(uuid: String, hex: String, meshResult: (isSuccess: Boolean) -> Unit,) {
        // The tid is taken first so the result log can show which message it belongs to; the same
        // tid is passed to sendDeviceMessage.
        val meshTid = MeshMessageUtil.getNextMeshMessageTid()
        MXMesh.sendDeviceMessage(
            uuid,
            0x00,
            "11",
            hex,
            { isSuccess, _ ->
                MXLog.d(TAG, "setMeshWiFi uuid:$uuid, tid:$meshTid, result:$isSuccess")
                meshResult(isSuccess)
            },
            true,
            false,
            30000,
            meshTid
        )
    }

    override fun setLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean,
        timeoutMillis: Long,
        meshResult: (isSuccess: Boolean, data: Map<String, Any?>?) -> Unit
    ) {
        // Passes the arguments unchanged to the same MeshCommand instance that the replace rule
        // writers use.
        meshCommand.setMsg(uuid, hex, timeout, retry, timeoutMillis, meshResult)
    }

    override fun getLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean,
        timeoutMillis: Long,
        meshResult: (isSuccess: Boolean, data: Map<String, Any?>?) -> Unit
    ) {
        // Read counterpart of setLinkMeshMsg; it goes through the same MeshCommand, with the
        // arguments unchanged.
        meshCommand.getMsg(uuid, hex, timeout, retry, timeoutMillis, meshResult)
    }
}
