package com.belderix.mxapp.base.utils

import android.content.Context
import com.belderix.mxapp.R
import com.belderix.mxapp.base.dialog.MXDialog

/** The account's role in the home in use (HomeBean.role: 0 owner, 1 admin, 2 user, 3 guest) and the "not allowed" dialogs. */
object RoleManager {
    var CURRENT_HOME_ROLE = 0

    @get:JvmName("isUserValue")
    val isUser: Boolean get() = CURRENT_HOME_ROLE == 2
    fun isUser(): Boolean = isUser

    val isGuest: Boolean get() = CURRENT_HOME_ROLE == 3

    fun isNotOwner(): Boolean = CURRENT_HOME_ROLE != 0

    /** Tells a user (role 2) what members may do; [type] 1 comes from the scene pages, shown alike. */
    fun showDialog(context: Context, type: Int = 0) = show(context, context.getString(R.string.mx_role_user_fun_des))

    fun showUserDialog(context: Context) = showDialog(context)

    fun showOwnerDialog(context: Context) = show(context, context.getString(R.string.home_role_owner_only))

    private fun show(context: Context, text: String) {
        MXDialog.Builder(context).content(text).rightButton(context.getString(R.string.mx_i_know)) { d, _ -> d.cancel() }.show()
    }
}
