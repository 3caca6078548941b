/*
 * Scan listener for devices that advertise one of two advertising data types. parseBusinessData
 * reads a record first as an ali PID record and otherwise as a fog device name. onResult turns the
 * resulting business-data map into a PairDeviceBean: the device address is used to skip repeats,
 * the map's linkType picks how the product is found, and a matching product is published through
 * the view model's _autoFindDevices.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.consts.MxLinkType
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.pair.utils.PairProductManager
import com.belderix.mxapp.page.pair.utils.PairUtils
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.callback.scan.AbsScanListener
import com.belderix.sdk.mesh.callback.scan.ScanListenerType

class PairViewModelScanOtherListener(
    private val viewModel: PairViewModel,
    type: ScanListenerType
) : AbsScanListener(type) {

    // Accept records carrying either of the two AD types handled by parseBusinessData
    override fun shouldResult(scanRecordBytes: ByteArray): Boolean {
        return PairUtils.getADTypeIndexByScanRecordBytes(
            scanRecordBytes,
            424
        ) != -1
                ||
                PairUtils.getADTypeIndexByScanRecordBytes(
                    scanRecordBytes,
                    2338
                ) != -1
    }

    override fun parseBusinessData(scanRecordBytes: ByteArray): Map<String, Any>? {
        var result: Map<String, Any>? = PairUtils.parseAliPID(scanRecordBytes)
        if (result == null) {
            result = PairUtils.parseFogDeviceName(scanRecordBytes)
        }
        return result
    }

    override fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice) {
        val deviceIdentify = extendedBluetoothDevice.address
        MXLog.d("PairViewModel", "onScanResult-->other,device=>$deviceIdentify")
        // The address is recorded before any lookup. So a device whose product lookup or link-type
        // check fails is not tried again on later results with the same address.
        if (!viewModel.foundDataIdentifyFilter.contains(deviceIdentify)) {
            viewModel.foundDataIdentifyFilter.add(deviceIdentify)
            val businessDataMap = extendedBluetoothDevice.businessDataMap
            MXLog.d("PairViewModel", "parseBusinessData: $businessDataMap")
            if (businessDataMap != null) {
                // Any linkType other than ali or fog, or a missing one, produces nothing.
                when (businessDataMap["linkType"]) {
                    "ali" -> {
                        val pidStr = businessDataMap["productId"].toString()
                        // Ali records carry a PID, which must first be mapped to a product key
                        // before the product info can be read.
                        val pk = PairProductManager.getProductPkByPid(pidStr)
                        if (pk.isNullOrEmpty()) {
                            MXLog.e("PairViewModel", "ali pk is null,pid: $pidStr")
                        } else {
                            val productInfo = ProductInfoManager.getProductInfo(pk)
                            if (productInfo.isNullOrEmpty()) {
                                MXLog.w("PairViewModel", "product does not exist")
                            } else {
                                val product = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
                                if (product == null) {
                                    MXLog.e("PairViewModel", "product is null")
                                } else {
                                    val linkTypeId = product.linkTypeId
                                    // Only the ALI_BLE and ALI_TMALL link types become a device
                                    // bean; any other product link type is logged and dropped.
                                    if (MxLinkType.ALI_BLE.code != linkTypeId && MxLinkType.ALI_TMALL.code != linkTypeId) {
                                        MXLog.e("PairViewModel", "暂未实现的配网类型，link_type($linkTypeId)")
                                    } else {
                                        // For ali devices, the bean's identifier is the mac from
                                        // the advertised data, not the scan address.
                                        val mac = businessDataMap["mac"].toString()
                                        val deviceBean = PairDeviceBean(
                                            product.image,
                                            product.name,
                                            mac,
                                            product.productKey,
                                            product.cloudPlatform,
                                            linkTypeId
                                        )
                                        deviceBean.extBluetoothDevice = extendedBluetoothDevice
                                        // The same PID string used for the key lookup is parsed as
                                        // a decimal integer for productId.
                                        deviceBean.productId = Integer.parseInt(pidStr)
                                        viewModel._autoFindDevices.value = deviceBean
                                    }
                                }
                            }
                        }
                    }
                    "fog" -> {
                        // Fog records carry the product key directly. It is lowercased before
                        // lookup, so ABC and abc find the same product info.
                        val productKey = businessDataMap["pk"].toString().lowercase()
                        val deviceName = businessDataMap["deviceName"].toString()
                        val productInfo = ProductInfoManager.getProductInfo(productKey)
                        if (productInfo.isNullOrEmpty()) {
                            MXLog.w("PairViewModel", "product does not exist")
                        } else {
                            val product = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
                            if (product == null) {
                                MXLog.e("PairViewModel", "product is null")
                            } else {
                                val linkTypeId = product.linkTypeId
                                // Unlike the ali branch, fog beans use the scan address as their
                                // identifier, keep the advertised device name and skip the
                                // link-type check.
                                val deviceBean = PairDeviceBean(
                                    product.image,
                                    product.name,
                                    deviceIdentify,
                                    product.productKey,
                                    product.cloudPlatform,
                                    linkTypeId
                                )
                                deviceBean.extBluetoothDevice = extendedBluetoothDevice
                                deviceBean.deviceName = deviceName
                                viewModel._autoFindDevices.value = deviceBean
                            }
                        }
                    }
                }
            }
        }
    }
}
