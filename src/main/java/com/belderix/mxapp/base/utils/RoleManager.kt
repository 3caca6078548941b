package com.belderix.mxapp.base.utils

import android.content.Context
import com.belderix.mxapp.R
import com.belderix.mxapp.base.dialog.MXDialog

/** The account's role in the home in use (0 owner, 1 admin, 2 user, 3 guest) and the dialogs told when it is too low. */
object RoleManager {
    var CURRENT_HOME_ROLE = 0

    fun isUser(): Boolean = CURRENT_HOME_ROLE >= 2
    val isGuest: Boolean get() = CURRENT_HOME_ROLE == 3
    fun isNotOwner(): Boolean = CURRENT_HOME_ROLE != 0

    /** [type] 1: the owner's or an admin's work; otherwise what members may do. */
    fun showDialog(context: Context, type: Int = 0) =
        tell(context, context.getString(if (type == 1) R.string.mx_role_admin_only else R.string.mx_role_user_fun_des))

    fun showOwnerDialog(context: Context) = tell(context, context.getString(R.string.mx_role_owner_only))
    fun showUserDialog(context: Context) = tell(context, context.getString(R.string.mx_role_user_fun_des))

    private fun tell(context: Context, text: String) = MXDialog.Builder(context).title(context.getString(R.string.mx_tips))
        .content(text).rightButton(context.getString(R.string.mx_i_know)).create().show()
}
