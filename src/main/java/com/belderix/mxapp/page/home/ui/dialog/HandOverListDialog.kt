package com.belderix.mxapp.page.home.ui.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.belderix.lib.api.device.bean.MemberBean
import com.belderix.mxapp.page.home.R

/** Picks the member (anyone but the owner) to hand the home over to. */
class HandOverListDialog(private val activity: Activity, list: List<MemberBean>, private val callback: (MemberBean) -> Unit) {
    private val members = list.filter { it.role != 0 }

    fun create(): AlertDialog = AlertDialog.Builder(activity).setTitle(R.string.mx_role_hand_over)
        .setItems(members.map { it.name ?: it.account }.toTypedArray()) { _, which -> callback(members[which]) }
        .create()
}
