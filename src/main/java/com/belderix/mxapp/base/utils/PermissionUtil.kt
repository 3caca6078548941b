package com.belderix.mxapp.base.utils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat

/** The checks a BLE scan needs. */
object PermissionUtil {
    /**
     * Answers at once: (BLE scan/connect permission granted, location permission granted,
     * location switched on, Bluetooth switched on).
     */
    fun checkFindBlePermission(context: Context, result: (Boolean, Boolean, Boolean, Boolean) -> Unit) {
        fun granted(p: String) = ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED
        val ble = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            (granted(Manifest.permission.BLUETOOTH_SCAN) && granted(Manifest.permission.BLUETOOTH_CONNECT))
        val location = granted(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationOn = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.isLocationEnabled == true
        val bleOn = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled == true
        result(ble, location, locationOn, bleOn)
    }
}
