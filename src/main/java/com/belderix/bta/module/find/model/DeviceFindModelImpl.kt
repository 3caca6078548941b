/*
 * Starts and stops device-center discovery for the given types, converting each found DeviceInfo
 * to a DeviceFindData that keeps product key, product id, MAC and device name.
 */
package com.belderix.bta.module.find.model

import android.app.Activity
import com.aliyun.alink.business.devicecenter.api.discovery.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.belderix.bta.data.find.DeviceFindData
import com.belderix.bta.module.find.data.DeviceFindCallBack
import java.util.EnumSet

/** Local discovery of devices waiting to join (device center). */
class DeviceFindModelImpl {
    fun onStartScan(activity: Activity, types: EnumSet<DiscoveryType>, callBack: DeviceFindCallBack) {
        LocalDeviceMgr.getInstance().startDiscovery(activity, types, null, object : IDeviceDiscoveryListener {
            // Each call converts only the devices in that call's list and hands them over as a new
            // list; onFail is never called from here.
            override fun onDeviceFound(type: DiscoveryType, devices: List<DeviceInfo>) =
                callBack.onSuccess(devices.mapTo(ArrayList()) { DeviceFindData(it.productKey, it.productId, it.mac, it.deviceName) })
        })
    }

    fun onStopScan(activity: Activity) = LocalDeviceMgr.getInstance().stopDiscovery()
}
