// Stand-in for Aliyun OpenAccount UI's NetworkCheckOnClickListener: a click goes on to [afterCheck]
// only while a network is connected.
package com.alibaba.sdk.android.openaccount.ui.widget

import android.content.Context
import android.net.ConnectivityManager
import android.view.View

abstract class NetworkCheckOnClickListener : View.OnClickListener {
    abstract fun afterCheck(view: View)

    override fun onClick(view: View) {
        val cm = view.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm.activeNetworkInfo?.isConnected == true) afterCheck(view)
    }
}
