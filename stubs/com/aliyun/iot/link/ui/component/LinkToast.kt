// Stand-in for the Aliyun IoT SDK's LinkToast (com.aliyun.iot.link.ui.component): a plain Toast.
package com.aliyun.iot.link.ui.component

import android.content.Context
import android.widget.Toast

class LinkToast private constructor(private val toast: Toast) {
    fun setGravity(gravity: Int) = apply { toast.setGravity(gravity, 0, 0) }
    fun show() = toast.show()

    companion object {
        @JvmStatic fun makeText(context: Context, text: String) = LinkToast(Toast.makeText(context, text, Toast.LENGTH_SHORT))
        @JvmStatic fun makeText(context: Context, resId: Int) = LinkToast(Toast.makeText(context, resId, Toast.LENGTH_SHORT))
    }
}
