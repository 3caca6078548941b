/*
 * Wraps a focusable PopupWindow around the pop_room_manager menu; callers attach one action per
 * entry through chained setters and then call show.
 */
package com.belderix.mxapp.page.room.ui

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.room.databinding.PopRoomManagerBinding

/** The rooms tab's edit menu: room management, this room's devices, all devices. */
class RoomManagerPop(private val activity: Activity) {
    private val binding = PopRoomManagerBinding.inflate(activity.layoutInflater)
    private val pop = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    /**
     * Each setter returns this instance through apply so calls chain; setting a listener again
     * replaces the earlier one, and a click does not dismiss the popup unless the listener calls
     * cancel.
     */
    fun roomManageListener(listener: () -> Unit) = apply { binding.roomManage.setOnClickListener { listener() } }
    fun deviceManageListener(listener: () -> Unit) = apply { binding.deviceManage.setOnClickListener { listener() } }
    fun allDeviceManagerListener(listener: () -> Unit) = apply { binding.allDevice.setOnClickListener { listener() } }

    fun show() = pop.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.END, dp2px(12), dp2px(80))
    fun cancel() = pop.dismiss()

}
