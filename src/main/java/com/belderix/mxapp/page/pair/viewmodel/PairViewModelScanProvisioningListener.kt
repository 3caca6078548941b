/*
 * Filters provisioning-ready mesh devices found by the scan and passes each accepted one to the
 * view model with its parsed product. A result passes only if all of these hold: it has a UUID, it
 * meets the optional RSSI threshold, it is not yet in the view model's found-identifier set, it
 * resolves to stored product info, and it satisfies the view model's optional product filter.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.pair.utils.PairProductManager
import com.belderix.mxapp.page.pair.utils.PairUtils
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.callback.scan.ScanProvisioningListener

class PairViewModelScanProvisioningListener(private val viewModel: PairViewModel) :
    ScanProvisioningListener() {

    override fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice) {
        val uuid = extendedBluetoothDevice.uuid
        if (uuid.isNullOrEmpty()) return
        val rssi = PairManager.getScanRssiThreshold()
        if (rssi != null) {
            val rssiThreshold = rssi
            val deviceRssi = extendedBluetoothDevice.rssi
            // With a threshold of -70, a device at -80 is dropped and one at -60 goes on. With no
            // threshold set, every signal strength is accepted.
            if (deviceRssi < rssiThreshold) {
                MXLog.w("PairViewModel", "dump device rssi: $deviceRssi ,set threshold rssi: $rssiThreshold")
                return
            }
        }
        if (!viewModel.foundDataIdentifyFilter.contains(uuid)) {
            val pk = PairUtils.getPKByUUID(uuid)
            MXLog.d("PairViewModel", "find product pk: $pk")
            // The product is looked up first by the PK derived from the UUID. Only when that
            // yields nothing is it looked up by the PK mapped from the UUID's PID.
            var productInfo = ProductInfoManager.getProductInfo(pk)
            if (productInfo.isNullOrEmpty()) {
                val pid = PairUtils.getPIDByUUID(uuid).toString()
                MXLog.d("PairViewModel", "find product pid: $pid")
                val pidPk = PairProductManager.getProductPkByPid(pid)
                if (pidPk != null) {
                    productInfo = ProductInfoManager.getProductInfo(pidPk)
                }
            }
            if (productInfo.isNullOrEmpty()) {
                MXLog.w("PairViewModel", "product does not exist")
            } else {
                val mxProduct = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
                if (mxProduct == null) {
                    MXLog.e("PairViewModel", "product is null")
                } else {
                    var result = true
                    if (viewModel._filter != null) {
                        // The filter is read into a local so the mutable property can be called
                        // after the null check. With no filter, every product is accepted.
                        val filter = viewModel._filter
                        if (filter != null) {
                            result = filter.invoke(mxProduct)
                        }
                    }
                    if (result) {
                        viewModel.postFoundDeviceProduct(uuid, extendedBluetoothDevice, mxProduct)
                    }
                }
            }
        }
    }
}
