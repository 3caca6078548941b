package com.belderix.mxapp.page.room.ui

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.room.R

/** The rooms tab's edit menu: room management, this room's devices, all devices. */
class RoomManagerPop(private val activity: Activity) {
    private val menu = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
    }
    private val pop = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    private fun entry(text: Int, listener: () -> Unit) = apply {
        menu.addView(TextView(activity).apply {
            setText(text)
            setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12))
            setOnClickListener { listener() }
        })
    }

    fun roomManageListener(listener: () -> Unit) = entry(R.string.mx_room_manage, listener)
    fun deviceManageListener(listener: () -> Unit) = entry(R.string.mx_device_manage, listener)
    fun allDeviceManagerListener(listener: () -> Unit) = entry(R.string.mx_all_device, listener)

    fun show() = pop.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.END, dp2px(12), dp2px(80))
    fun cancel() = pop.dismiss()

}
