// Stand-in for the Realtek DFU SDK's models (com.realsil.sdk.dfu.model): device info read on
// connect, a loaded image, progress and throughput.
package com.realsil.sdk.dfu.model

import java.io.InputStream

class OtaDeviceInfo(val protocolType: Int = 0, val icType: Int = 5)

/** A loaded image: its file name, firmware [version] and the streams to send (one here). */
class BinInfo(val fileName: String, val version: String, val supportBinInputStreams: List<InputStream>)

data class DfuProgressInfo(val progress: Int, val bytesSent: Int, val imageSize: Int)

class Throughput
