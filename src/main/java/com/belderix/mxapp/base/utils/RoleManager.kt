package com.belderix.mxapp.base.utils

import android.content.Context
import com.belderix.mxapp.R
import com.belderix.mxapp.base.dialog.MXDialog

/** The account's role in the home in use: 0 owner, 1 admin, 2 member (user). */
object RoleManager {
    var CURRENT_HOME_ROLE = 0

    fun isUser(): Boolean = CURRENT_HOME_ROLE == 2

    /** Tells a member that the action is not theirs. */
    fun showDialog(context: Context, type: Int = 0) {
        MXDialog.Builder(context).title(context.getString(R.string.mx_role_user))
            .content(context.getString(R.string.mx_role_user_fun_des))
            .rightButton(context.getString(R.string.mx_confirm)) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }
}
