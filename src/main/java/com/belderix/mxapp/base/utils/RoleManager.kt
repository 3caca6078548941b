package com.belderix.mxapp.base.utils

import android.content.Context
import com.belderix.mxapp.R
import com.belderix.mxapp.base.dialog.MXDialog

/** The account's role in the home in use: 0 owner, 1 administrator, 2 member (user), 3 guest. */
object RoleManager {
    @JvmField
    var CURRENT_HOME_ROLE = 0

    fun isUser() = CURRENT_HOME_ROLE == 2

    val isUser: Boolean @JvmName("isUserRole") get() = isUser()

    val isGuest: Boolean get() = CURRENT_HOME_ROLE == 3

    fun isNotOwner() = CURRENT_HOME_ROLE != 0

    /** Tells a member that the action needs a higher role. */
    @JvmOverloads
    fun showDialog(context: Context, type: Int = 0) {
        MXDialog.Builder(context).content(context.getString(R.string.mx_role_user_fun_des))
            .rightButton(context.getString(R.string.mx_i_know)).show()
    }

    fun showUserDialog(context: Context) = showDialog(context)

    fun showOwnerDialog(context: Context) = showDialog(context, 1)
}
