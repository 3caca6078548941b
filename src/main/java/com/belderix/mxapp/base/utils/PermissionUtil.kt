package com.belderix.mxapp.base.utils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

/** The checks a BLE scan needs: location permission and service, Bluetooth permission and radio. */
object PermissionUtil {
    private fun granted(context: Context, vararg permissions: String) =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    fun isLocationEnable(context: Context): Boolean =
        context.getSystemService(LocationManager::class.java)?.isLocationEnabled == true

    /** Calls [result] with (isLocationPermission, isLocationEnable, isBluePermission, isBlueEnable). */
    fun checkFindBlePermission(context: Context, result: (Boolean, Boolean, Boolean, Boolean) -> Unit) {
        val blue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            granted(context, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) else true
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        result(granted(context, Manifest.permission.ACCESS_FINE_LOCATION), isLocationEnable(context), blue, adapter?.isEnabled == true)
    }

    /** Opens the system's location settings. */
    fun remindStartLocateService(context: Context) = context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    /** Opens the system's Bluetooth settings. */
    fun remindStartBlueService(context: Context) = context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
}
