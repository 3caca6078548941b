package com.belderix.mxapp.base.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import androidx.activity.result.ActivityResultLauncher

/** QR codes: drawing one for a text, scanning one with the phone's scanner app (it answers the text as extra "value"). */
object ScanManager {
    /** A [width] x [height] QR code of [content], null when it cannot be encoded. */
    fun generateQrcode(content: String, width: Int, height: Int): Bitmap? = runCatching {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.MARGIN to 1))
        Bitmap.createBitmap(IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE },
            width, height, Bitmap.Config.ARGB_8888)
    }.getOrNull()

    fun startScan(activity: Activity, launcher: ActivityResultLauncher<Intent>) =
        launcher.launch(Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"))
}
