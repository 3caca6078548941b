// Stand-in for the Realtek DFU SDK's support helpers (com.realsil.sdk.dfu.support): the listener
// interface and the error/state texts.
package com.realsil.sdk.dfu.support

import android.bluetooth.BluetoothDevice
import android.content.Context

interface IOtaListener {
    fun initialize()
    fun connectRemoteDevice(device: BluetoothDevice, flag: Boolean)
    fun startOtaProcess()
    fun onPendingActiveImage()
}

object DfuHelperImpl {
    fun parseError(context: Context, type: Int, code: Int): String = "dfu error type=$type code=$code"
    fun parseImageValidateError(context: Context, result: Int): String = "image not valid: $result"
    fun getProgressStateResId(state: Int): Int = android.R.string.untitled
}
