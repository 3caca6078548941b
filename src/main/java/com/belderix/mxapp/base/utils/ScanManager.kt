package com.belderix.mxapp.base.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** QR codes: scanning one with the phone's scanner app, which answers the text as the extra "value". */
object ScanManager {
    fun startScan(activity: Activity, launcher: ActivityResultLauncher<Intent>) =
        launcher.launch(Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"))
}
