// Stand-in for the Realtek DFU SDK's exception (com.realsil.sdk.dfu.DfuException).
package com.realsil.sdk.dfu

class DfuException(message: String, val errCode: Int = 0) : Exception(message)
