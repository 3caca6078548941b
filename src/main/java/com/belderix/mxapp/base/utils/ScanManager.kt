package com.belderix.mxapp.base.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes: drawing one for a text. */
object ScanManager {
    /** A [width] x [height] QR code of [content], null when it cannot be encoded. */
    fun generateQrcode(content: String, width: Int, height: Int): Bitmap? = runCatching {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.MARGIN to 1))
        Bitmap.createBitmap(IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE },
            width, height, Bitmap.Config.ARGB_8888)
    }.getOrNull()
}
