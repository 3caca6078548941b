// Stand-in for the Realtek DFU SDK's image loading (com.realsil.sdk.dfu.image): an image is a file
// whose first line is "MXFW <version>" (the form the cloud stand-in serves), the rest its body.
package com.realsil.sdk.dfu.image

import android.content.Context
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.model.BinInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import java.io.File

class LoadParams private constructor(val filePath: String?) {
    class Builder {
        private var path: String? = null
        fun with(context: Context) = this
        fun setFilePath(path: String?) = apply { this.path = path }
        fun setFileSuffix(suffix: String?) = this
        fun setOtaDeviceInfo(info: OtaDeviceInfo?) = this
        fun setIcCheckEnabled(enabled: Boolean) = this
        fun setSectionSizeCheckEnabled(enabled: Boolean) = this
        fun setVersionCheckEnabled(enabled: Boolean) = this
        fun build() = LoadParams(path)
    }
}

object BinFactory {
    @Throws(DfuException::class)
    fun loadImageBinInfo(params: LoadParams): BinInfo {
        val file = File(params.filePath ?: throw DfuException("no file"))
        val head = file.bufferedReader().use { it.readLine() } ?: ""
        if (!head.startsWith("MXFW ")) throw DfuException("not an image: ${file.name}")
        return BinInfo(file.name, head.removePrefix("MXFW ").trim(), listOf(file.inputStream()))
    }
}

object ImageValidateManager {
    /** 0 when the image suits the device. */
    fun check(info: OtaDeviceInfo?, bin: BinInfo?): Int = if (bin == null) 1 else 0
}
