// Stand-in for the Aliyun TMP SDK's IProcessListener (com.aliyun.alink.linksdk.tmp.listener).
package com.aliyun.alink.linksdk.tmp.listener

import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo

interface IProcessListener {
    fun onSuccess(data: Any?)
    fun onFail(error: ErrorInfo?)
}
