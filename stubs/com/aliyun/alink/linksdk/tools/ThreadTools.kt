// Stand-in for the Aliyun link SDK's ThreadTools (com.aliyun.alink.linksdk.tools): runs on the main looper.
package com.aliyun.alink.linksdk.tools

import android.os.Handler
import android.os.Looper

object ThreadTools {
    @JvmStatic fun runOnUiThread(r: Runnable) { Handler(Looper.getMainLooper()).post(r) }
}
