// Stand-in for the Aliyun TMP SDK's ErrorInfo and TmpEnum (com.aliyun.alink.linksdk.tmp.utils).
package com.aliyun.alink.linksdk.tmp.utils

class ErrorInfo(val errorCode: Int, val errorMsg: String?)

class TmpEnum {
    enum class DeviceShadowUpdateType { UPDATE_OPTION_ALL }
}
